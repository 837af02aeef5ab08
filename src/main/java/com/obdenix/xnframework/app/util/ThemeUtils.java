/*
 * Loads the theme style and description arrays once, into a single instance, and offers static
 * lookups by theme index. The current index is cached in a static field and persisted through
 * SPStaticUtils under "theme". Each read checks the cache, then the stored value, and falls back
 * to 0. Colors are read by applying a theme's style to obtainStyledAttributes, and can be laid
 * over a view's background as a PorterDuff filter. XNApplication must already hold its context
 * before any member here is first touched.
 */
package com.obdenix.xnframework.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.obdenix.toolkit.util.SPStaticUtils;
import com.obdenix.xnframework.app.R;
import com.obdenix.xnframework.app.XNApplication;

/**
 * 全局主题使用工具类
 *
 * 样式的使用
 * xml：
 *      <style parent="@style/AppThemeNormal">
 *          //修改当前主题的相应字段
 *          <item name="colorPrimary">#3F51B5</item>
 *      </style>
 * 如果要动态设置颜色及其他,
 * java:
 *     TypedArray a = obtainStyledAttributes(R.styleable.MyWidget);
 *     int colorId = a.getResourceId(R.styleable.MyWidget_color, R.color.defaultColor)
 *     textView.setTextColor(getResources().getColor(colorId));
 *     //A recycle() call is recommended for reusing it later
 *     a.recycle();
 *
 */
public class ThemeUtils {
    private static final String THEME_KEY = "theme";
    private static final String FONT_TYPE_KEY = "fontType";
    private final static String LOG_TAG = "全局主题工具类";
    /**
     * Created during class initialization, so the first call to any static method runs the
     * constructor and reads both arrays from the application context.
     */
    private static final ThemeUtils mInstance = new ThemeUtils();
    /**
     * -1 marks the cache as not loaded. getCurrentThemeIndex treats any value outside 0 to
     * getThemeCount()-1 the same way.
     */
    private static int THEME = -1;
    private static String SIZE;
    private final int defaultTheme;
    /**
     * Style resource ids and description strings are both looked up by the same theme index in the
     * methods below.
     */
    private final TypedArray themesStyleArray;
    private final TypedArray themesDescribeArray;
    public static final String SIZE_LARGE = "大";
    public static final String SIZE_MID = "中";
    public static final String SIZE_SMALL = "小";
    /**
     * 全局主题工具类
     */
    private ThemeUtils() {
        Context context = XNApplication.getInstance().getContext();
        //获取全部的主题数组
        themesStyleArray = context.getResources().obtainTypedArray(R.array.globalThemeStyleArray);
        themesDescribeArray = context.getResources().obtainTypedArray(R.array.globalThemeDescribeArray);
        // The first entry of the style array becomes the fallback for every index lookup.
        // AppThemeNormal is used only when that entry is not a resource reference.
        defaultTheme =  themesStyleArray.getResourceId(0, R.style.AppThemeNormal);
    }

    /**
     * Sets the style of the current index on the given context, so views inflated from it
     * afterwards resolve theme attributes against that style.
     */
    public static void responseGlobalThemeChange(Context context){
        //当有主题切换的时候，需要执行当页面主题切换的时候，需要进行刷新
        context.setTheme(ThemeUtils.getThemeByThemeIndex(ThemeUtils.getCurrentThemeIndex()));
    }

    public static int getThemeCount(){
        return mInstance.themesStyleArray.length();
    }

    /**
     * 根据主题编号获取主题样式资源id，取不到时返回默认主题
     * @param themeIndex
     * @return
     */
    public static int getThemeByThemeIndex(int themeIndex){
        // Returns defaultTheme when the entry at that index holds no resource reference.
        return mInstance.themesStyleArray.getResourceId(themeIndex, mInstance.defaultTheme);
    }

    public static String getThemeDescribeByThemeIndex(int index){
        String themeDescribe = mInstance.themesDescribeArray.getString(index);
        // A null or whitespace-only description is logged and replaced by an empty string, so
        // callers never receive null.
        if(themeDescribe == null || themeDescribe.trim().equals("")){
            LogUtils.w(LOG_TAG, "当前主题描述为空！！！index为：" + index);
            themeDescribe = "";
        }
        return themeDescribe;
    }



    /**
     * 获取当前的色度较低的背景图像
     * @param target
     * @return
     */
    public static View makeBitMapViewBackgroundColorDarker(View target){
        Resources resources = target.getContext().getResources();
        Drawable bgDrawable = target.getBackground();
        // Any background other than a BitmapDrawable throws, including no background at all,
        // because the darkening works on the raw bitmap.
        if(!(bgDrawable instanceof BitmapDrawable))
            throw new RuntimeException("当前的视图背景不是BitMap，暂无法进行转换！");
        BitmapDrawable bitMapDrawable = ((BitmapDrawable)bgDrawable);
        Bitmap darkerBitMap = BitMapUtils.convertBitMapWithDarkerStyle(bitMapDrawable.getBitmap());
        // Building the drawable with the view's resources makes it scale for that display's
        // density.
        BitmapDrawable newBitMapDrawable = new BitmapDrawable(resources, darkerBitMap);
        target.setBackground(newBitMapDrawable);
        return target;
    }

    /**
     * 使View的background在全局主题下显示统一的色调
     * 实际传入的{@link View#getBackground}会根据ColorFilterId进行相应的过滤
     * @param target
     * @param filterId {@link PorterDuff}的混合模式
     */
    public static void filterViewBGColorToGlobalThemeColor(View target, PorterDuff.Mode filterId) {
        int primaryColor = getPrimaryColor(target.getContext(), ThemeUtils.getCurrentThemeIndex());
        // Each channel is shifted right by three, which divides it by 8: 0x3F51B5 gives rgb(7, 10,
        // 22).
        int darkPrimaryColor = Color.rgb(Color.red(primaryColor)>>3, Color.green(primaryColor) >> 3, Color.blue(primaryColor) >> 3);
        Drawable bgDrawable = target.getBackground();
        // An ImageView without a background falls back to its image drawable, which is then tinted
        // and also set as the background.
        if(bgDrawable == null && target instanceof ImageView){
            bgDrawable = ((ImageView)target).getDrawable();
        }
        if(bgDrawable != null){
            bgDrawable.setColorFilter(primaryColor, filterId);
            target.setBackground(bgDrawable);
        }
    }

    public static int getPrimaryColor(Context context, int themeIndex) {
        // Reads colorPrimary from the style for the given index rather than from the context's own
        // theme, so any theme can be queried without applying it. R.color.colorPrimary is the
        // fallback, and recycle releases the array after the single read.
        TypedArray a = context.obtainStyledAttributes(
                getThemeByThemeIndex(themeIndex),
                new int[]{R.attr.colorPrimary});
        int primaryColor = a.getColor(0, context.getResources().getColor(R.color.colorPrimary));
        a.recycle();
        return primaryColor;
    }

    public static int getColorIntByAttr(Context context, int themeIndex, int attr) {
        TypedArray a = context.obtainStyledAttributes(
                getThemeByThemeIndex(themeIndex),
                new int[]{attr});
        // The fallback is R.color.colorPrimary, whatever attribute was asked for.
        int color = a.getColor(0, context.getResources().getColor(R.color.colorPrimary));
        a.recycle();
        return color;
    }

    /**
     * 使View的background在全局主题下使用主题色进行相应的过滤
     * 实际传入的View会根据ColorFilterId进行相应的过滤
     * @param target
     */
    public static void filterViewBGColorToGlobalThemeColor(View target) {
        // With MULTIPLY, white areas take on the primary color and dark areas stay dark.
        filterViewBGColorToGlobalThemeColor(target, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * 设置当前的主题编号
     */

    public static void setCurrentThemeIndex(int theme) {
        // Nothing checks the range here. Calling setCurrentThemeIndex(9) with three themes stores
        // 9, and the next getCurrentThemeIndex finds both cache and storage out of range and
        // rewrites both to 0.
        THEME = theme;
        SPStaticUtils.put(THEME_KEY,THEME);
    }

    /**
     * 获取当前的主题编号
     */

    public static int getCurrentThemeIndex() {
        if (THEME >= 0 && THEME < getThemeCount())
            return THEME;
        THEME = SPStaticUtils.getInt(THEME_KEY, 0);
        if (THEME >= 0 && THEME < getThemeCount())
            return THEME;
        THEME = 0;
        SPStaticUtils.put(THEME_KEY,THEME);
        return THEME;
    }

    /**
     * 设置当前的字体大小-启动
     */

    public static void setSizeMultiple(String fontType) {
        // Changes only the in-memory value; setSize2Pres persists it separately.
        SIZE = fontType;
    }
    /**
     * 获取字体大小
     *
     */
    public static String getSizeMultiple() {
        if (SIZE == null)
            SIZE = SPStaticUtils.getString(FONT_TYPE_KEY,SIZE_MID);
        return SIZE;
    }

    public static void clearSize() {
        // Makes the next getSizeMultiple read the stored value again.
        SIZE = null;
    }

    /**
     * Stores the theme number given as a String as the int that setCurrentThemeIndex stores under
     * the same key.
     */
    public static void setTHEME2Pres(String value) {
        // Only storage changes here. parseInt throws NumberFormatException on non-numeric text,
        // and a valid cached THEME still wins in getCurrentThemeIndex.
        SPStaticUtils.put(THEME_KEY, Integer.parseInt(value));
    }

    public static void setSize2Pres(String value) {
        // Leaves SIZE alone as well, so clearSize is needed before getSizeMultiple returns the new
        // value.
        SPStaticUtils.put(FONT_TYPE_KEY, value);
    }
}
