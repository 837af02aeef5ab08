/*
 * Styles text inside customFont tags for Html.fromHtml, which calls handleTag at each opening and
 * closing tag. The opening call records where the tag's text starts in the output; the closing
 * call applies colour, font size and, through a style attribute, background colour as spans over
 * the text emitted in between. Attributes are pulled from the parser's private fields by
 * reflection into a shared map that is cleared after each closing tag, and a single startIndex
 * carries the start position between calls, so one customFont range is tracked at a time. Colours
 * may be parseable colour strings or "@name" android system colour resources; an unparseable one
 * falls back to the original text colours.
 */
package com.obdenix.msirm.base.app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import com.obdenix.mobi.widget.utils.SUIUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.XMLReader;

public class CustomTagHandler implements Html.TagHandler {
    /**
     * Compared case-insensitively, so <customfont> also triggers the handler.
     */
    public static final String CUSTOM_TAG = "customFont";
    private Context mContext;
    /**
     * Used by reductionFontColor to restore these colours when a colour value cannot be parsed;
     * when null, black is used instead.
     */
    private ColorStateList mOriginColors;
    /**
     * Output length at the last opening customFont tag; endSpan uses it as the span start.
     */
    private int startIndex = 0;
    /**
     * Attribute name to value, filled by processAttributes and emptied after each closing tag.
     */
    private final HashMap<String, String> attributes = new HashMap<>();

    /**
     * 创建一个CustomTagHandler
     *
     * @param context
     * @param originColors
     */
    public CustomTagHandler(Context context, ColorStateList originColors) {
        super();
        this.mContext = context;
        this.mOriginColors = originColors;
    }


    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase(CUSTOM_TAG)) {
            // Attributes are read on both the opening and the closing call into the same map,
            // which is cleared only after endSpan has used it.
            processAttributes(xmlReader);
            if (opening) {
                startSpan(tag, output, xmlReader);
            } else {
                endSpan(tag, output, xmlReader);
                attributes.clear();
            }
        }
    }

    private void startSpan(String tag, Editable output, XMLReader xmlReader) {
        // Only the start is recorded; spans are set at the closing tag, once the end is known.
        startIndex = output.length();
    }

    private void endSpan(String tag, Editable output, XMLReader xmlReader) {
        // The span covers exactly the text emitted between the two tags.
        int end = output.length();

        String colorValue = attributes.get("color");
        String size = attributes.get("size");
        String style = attributes.get("style");
        // Spans from style are set first, then those from the separate color and size attributes
        // over the same range.
        if (!TextUtils.isEmpty(style)) {
            analysisStyle(startIndex, end, output, style);
        }
        if (!TextUtils.isEmpty(size)) {
            // "14px" becomes "14". A remainder that is no whole number is ignored below.
            size = size.split("px")[0];
        }

        //设置颜色
        if (!TextUtils.isEmpty(colorValue)) {
            // "@name" refers to an android system color resource
            if (colorValue.startsWith("@")) {
                // getIdentifier returns 0 for an unknown name, and then no colour span is set and
                // no fallback applied.
                final int colorResId = Resources.getSystem().getIdentifier(colorValue.substring(1), "color", "android");
                if (colorResId != 0) {
                    final int color = Resources.getSystem().getColor(colorResId, null);
                    output.setSpan(new ForegroundColorSpan(color), startIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                try {
                    // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or "red";
                    // anything else throws and the original colours are restored instead.
                    output.setSpan(new ForegroundColorSpan(Color.parseColor(colorValue)), startIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                    reductionFontColor(startIndex, end, output);
                }
            }

        }
        //设置文字大小
        if (!TextUtils.isEmpty(size)) {
            // 16 is used only when mContext is null, and then as raw pixels without sp conversion;
            // "1.5" or "abc" throws NumberFormatException and no size span is set.
            int sizeValue = 16;//默认字体大小
            try {
                if (mContext != null)
                    sizeValue = SUIUtils.sp2px(mContext,Integer.parseInt(size));//sp转px
                // The one-argument AbsoluteSizeSpan takes pixels, hence the sp2px step.
                output.setSpan(new AbsoluteSizeSpan(sizeValue), startIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void processAttributes(final XMLReader xmlReader) {
        try {
            // 使用反射拿到xmlReader的theNewElement字段
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            if (element == null) {
                return;
            }
            // 使用反射拿到element的theAtts字段
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            if (atts == null) {
                return;
            }
            // 使用反射拿到atts的data字段
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            // 使用反射拿到atts的length字段
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            Object lengthValue = lengthField.get(atts);
            if (!(lengthValue instanceof Integer)) {
                return;
            }
            // length counts attributes, not entries in the flat data array.
            int len = (Integer) lengthValue;

            // 每个属性占5项：下标1为属性名，下标4为属性值
            for (int i = 0; i < len; i++) {
                if (data != null && i * 5 + 4 < data.length) {
                    attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 还原成原始颜色
     *
     * @param start
     * @param end
     * @param output
     */
    private void reductionFontColor(int start, int end, Editable output) {

        if (mOriginColors != null) {
            // Size 0 and NORMAL style leave text size and typeface unchanged, so only the
            // state-dependent colours are applied.
            output.setSpan(new TextAppearanceSpan(null,
                            Typeface.NORMAL,0,mOriginColors,null),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            output.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


    }


    /**
     * 解析style中的样式
     *
     * @param start
     * @param end
     * @param output
     * @param style
     */
    private void analysisStyle(int start, int end, Editable output, String style) {
        if (style == null) {
            return;
        }
        // "color:#FF0000; font-size:14px" gives trimmed keys color and font-size; an entry with no
        // colon or with more than one is dropped.
        String[] styleArray = style.split(";");//按;分割得到多种样式
        Map<String, String> map = new HashMap<>();//分割键值并将键值存入map中
        for (String entry : styleArray) {
            String[] keyValues = entry.split(":");
            if (keyValues.length == 2) {
                map.put(keyValues[0].trim(), keyValues[1].trim());
            }
        }
        String color = map.get("color");
        String size = map.get("font-size");
        String bgColor = map.get("background-color");

        //设置颜色
        if (!TextUtils.isEmpty(color)) {
            // "@name" refers to an android system color resource
            if (color.startsWith("@")) {
                final int colorResId = Resources.getSystem().getIdentifier(color.substring(1), "color", "android");
                if (colorResId != 0) {
                    final int tempColor = Resources.getSystem().getColor(colorResId, null);
                    output.setSpan(new ForegroundColorSpan(tempColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                try {
                    output.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                    reductionFontColor(start, end, output);
                }
            }

        }
        //设置文字大小
        if (!TextUtils.isEmpty(size)) {
            size = size.split("px")[0];
        }
        // Same size handling as endSpan, here for the font-size value taken from style.
        if (!TextUtils.isEmpty(size)) {
            int sizeValue = 16;//默认字体大小
            try {
                if (mContext != null)
                    sizeValue = SUIUtils.sp2px(mContext,Integer.parseInt(size));//sp转px
                output.setSpan(new AbsoluteSizeSpan(sizeValue), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        //设置背景颜色
        if (!TextUtils.isEmpty(bgColor)) {
            // Follows the same @name and parse rules as the text colour; on a parse failure
            // reductionFontColor sets the text colour over the range and no background span is
            // added.
            if (bgColor.startsWith("@")) {
                final int colorResId = Resources.getSystem().getIdentifier(bgColor.substring(1), "color", "android");
                if (colorResId != 0) {
                    final int tempColor = Resources.getSystem().getColor(colorResId, null);
                    output.setSpan(new BackgroundColorSpan(tempColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                try {
                    output.setSpan(new BackgroundColorSpan(Color.parseColor(bgColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                    reductionFontColor(start, end, output);
                }
            }
        }

    }
}
