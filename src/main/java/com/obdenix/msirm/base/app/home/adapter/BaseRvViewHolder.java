/*
 * Row view holder that adds chainable setters to BaseQuickAdapter's BaseViewHolder; each looks a
 * view up by id and returns this. Three methods color the first literal occurrence of a search
 * string inside a TextView. The others set compound drawables, attach a nested RecyclerView, add
 * text watchers, load images through GlideEngine and set backgrounds.
 */
package com.obdenix.msirm.base.app.home.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.engine.GlideEngine;
import com.obdenix.mobi.widget.utils.SUIUtils;
import com.obdenix.msirm.base.app.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseRvViewHolder extends BaseViewHolder {
    public BaseRvViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Colors only the first match of subStr in wholeStr with color_0D8EEB, and a null or empty
     * subStr shows wholeStr unstyled. Example: wholeStr "a.b a.b" with subStr "a.b" colors
     * characters 0 to 3 only.
     */
    public BaseViewHolder setHeightLightBlueText(@IdRes int viewId, String wholeStr, String subStr) {

        // The view's type comes from the assignment, so an id that belongs to a different view
        // type fails here with a ClassCastException.
        TextView textView = getView(viewId);
        if(TextUtils.isEmpty(subStr)){
            textView.setText(wholeStr);
        }else{
            SpannableString spannable = new SpannableString(wholeStr);
            // subStr 按原文匹配
            Pattern pattern = java.util.regex.Pattern.compile(Pattern.quote(subStr));
            Matcher matcher = pattern.matcher(spannable);

            //匹配
            if (matcher.find()) {
                // 只高亮第一处匹配
                int start = matcher.start();
                int end = matcher.end();
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text that is later inserted at either edge of the
                // match uncolored.
                spannable.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.color_0D8EEB)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannable);
        }
        return this;
    }

    /**
     * Same first-match highlight, but color is a resolved color int that is applied directly, not
     * a resource id. A value like R.color.x passed here would be read as a raw ARGB value.
     */
    public BaseViewHolder setHeightLightColorText(@IdRes int viewId, String wholeStr, String subStr, int color) {

        TextView textView = getView(viewId);
        if(TextUtils.isEmpty(subStr)){
            textView.setText(wholeStr);
        }else{
            SpannableString spannable = new SpannableString(wholeStr);
            // subStr 按原文匹配
            Pattern pattern = java.util.regex.Pattern.compile(Pattern.quote(subStr));
            Matcher matcher = pattern.matcher(spannable);

            //匹配
            if (matcher.find()) {
                // 只高亮第一处匹配
                int start = matcher.start();
                int end = matcher.end();
                spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannable);
        }
        return this;
    }

    /**
     * Behaves the same as setHeightLightBlueText, with subStr also matched as plain text.
     */
    public BaseViewHolder setHeightLightBlueAnyText(@IdRes int viewId, String wholeStr, String subStr) {

        TextView textView = getView(viewId);
        if(TextUtils.isEmpty(subStr)){
            textView.setText(wholeStr);
        }else{
            SpannableString spannable = new SpannableString(wholeStr);
            Pattern pattern = java.util.regex.Pattern.compile(Pattern.quote(subStr));
            Matcher matcher = pattern.matcher(spannable);

            //匹配
            if (matcher.find()) {
                // 只高亮第一处匹配
                int start = matcher.start();
                int end = matcher.end();
                spannable.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.color_0D8EEB)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannable);
        }
        return this;
    }

    public BaseViewHolder setDrawableLeft(@IdRes int viewId,Drawable drawable) {
        TextView textView = getView(viewId);
        // Sets only the left drawable, at its intrinsic size, and clears any top, right or bottom
        // drawable. A null drawable removes the left one as well.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        return this;
    }

    public BaseViewHolder setDrawablePadding(@IdRes int viewId, int padding) {
        TextView textView = getView(viewId);
        // padding is in pixels, not dp.
        textView.setCompoundDrawablePadding(padding);
        return this;
    }

    /**
     * Takes the raw BaseRvQuickAdapter type, so an adapter for any element type is accepted.
     */
    public BaseViewHolder setAdapter(@IdRes int viewId, RecyclerView.LayoutManager manager, BaseRvQuickAdapter baseQuickAdapter) {
        RecyclerView view = getView(viewId);
        // The layout manager is set before the adapter. Calling this again on a rebound row
        // replaces both.
        view.setLayoutManager(manager);
        view.setAdapter(baseQuickAdapter);

        return this;
    }

    public BaseViewHolder setTextWatcher(@IdRes int viewId, TextWatcher textWatcher) {
        TextView textView = getView(viewId);
        // addTextChangedListener adds rather than replaces, so each call, for example on every
        // bind of a recycled row, leaves the earlier watchers attached.
        textView.addTextChangedListener(textWatcher);
        return this;
    }

    public BaseViewHolder setMovementMethod(@IdRes int viewId,MovementMethod movementMethod) {
        TextView textView = getView(viewId);
        textView.setMovementMethod(movementMethod);
        return this;
    }

    public BaseViewHolder setEditWatcher(@IdRes int viewId, TextWatcher textWatcher) {
        EditText editText = getView(viewId);
        // As with setTextWatcher, watchers build up with each call.
        editText.addTextChangedListener(textWatcher);
        return this;
    }

    /**
     * Will set image of an ImageView from a file
     *
     * @param viewId The view id.
     * @param imageFile The image file to display in the ImageView
     */
    public BaseViewHolder setImageFile(@IdRes int viewId, File imageFile) {
        ImageView view = getView(viewId);
        if (view == null)
            return this;
        // A null or missing file returns early without clearing the view, so a recycled row keeps
        // its previous image.
        if(imageFile==null||!imageFile.exists()){
            return this;
        }
        // Set image to the ImageView
        GlideEngine glideEngine = GlideEngine.createGlideEngine();
        glideEngine.loadImage(view.getContext(),imageFile,view);
        return this;
    }

    public BaseViewHolder setImageUri(@IdRes int viewId, Uri uri) {
        // Unlike setImageFile, the uri is not checked and goes straight to GlideEngine.
        ImageView view = getView(viewId);
        if (view == null)
            return this;
        GlideEngine glideEngine = GlideEngine.createGlideEngine();
        glideEngine.loadImage(view.getContext(),uri,view);
        return this;
    }

    public BaseViewHolder setImageUrl(@IdRes int viewId, String url) {
        ImageView view = getView(viewId);
        if (view == null)
            return this;
        GlideEngine glideEngine = GlideEngine.createGlideEngine();
        glideEngine.loadImage(view.getContext(),url,view);
        return this;
    }

    public BaseViewHolder setImageUrlRadius(@IdRes int viewId, String url, int radiusDp) {
        ImageView view = getView(viewId);
        if (view == null)
            return this;
        GlideEngine glideEngine = GlideEngine.createGlideEngine();
        // radiusDp is converted to pixels with SUIUtils.dp2px before being passed as the corner
        // radius, together with picture_icon_placeholder as the placeholder.
        glideEngine.loadRoundImage(view.getContext(), url,R.drawable.picture_icon_placeholder, SUIUtils.dp2px(view.getContext(),radiusDp),view);

        return this;
    }

    public BaseViewHolder setImageRes(@IdRes int viewId, int resID) {
        ImageView view = getView(viewId);
        if (view == null)
            return this;
        GlideEngine glideEngine = GlideEngine.createGlideEngine();
        glideEngine.loadImage(view.getContext(),resID,view);
        return this;
    }

    public BaseViewHolder setImageCircle(@IdRes int viewId, String url) {
        ImageView view = getView(viewId);
        if (view == null)
            return this;
        GlideEngine glideEngine = GlideEngine.createGlideEngine();
        // Circle crop from a URL with the same placeholder; setImageResCircle below passes none.
        glideEngine.loadCircleImage(view.getContext(),url,R.drawable.picture_icon_placeholder,view);
        return this;
    }

    public BaseViewHolder setImageResCircle(@IdRes int viewId, int resID) {
        ImageView view = getView(viewId);
        if (view == null)
            return this;
        GlideEngine glideEngine = GlideEngine.createGlideEngine();
        glideEngine.loadCircleImage(view.getContext(),resID,view);
        return this;
    }

    @Override
    public BaseViewHolder setBackgroundRes(@IdRes int viewId, int backgroundRes) {
        View view = getView(viewId);
        // A GONE view is made visible before its background is set; an INVISIBLE view is left
        // invisible.
        if(view.getVisibility()== View.GONE){
            view.setVisibility(View.VISIBLE);
        }
        view.setBackgroundResource(backgroundRes);
        return this;
    }
}
