/*
 * Holds one colour scheme (three gradient colours, stroke, accent and text colours, gradient
 * angle, stroke width and corner radius) and turns it into a GradientDrawable for view
 * backgrounds. The class also serves as a catalogue: quranThemes and defaultThemes build fresh
 * lists of named instances, themesFor picks one of those lists by a key, and findByName looks a
 * name up across both lists. applyToViews paints a gradient onto views and sets their text
 * colours, while createDrawable builds the same kind of drawable for this instance alone. Both
 * drawable builders overwrite the gd field, so it holds whichever drawable was built last.
 */
package app.theme;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class Theme {
    /**
     * Lookup key for findByName, and the value the adapter compares with the stored preference to
     * decide which row is checked.
     */
    public String name = "null";
    public int primaryColor = 0xff150000;
    public int secondaryColor = 0xff530120;
    public int tertiaryColor = 0xff150000;
    public int strokeColor = 0xffffffff;
    public int accentColor = 0xffFFFF00;
    /**
     * Only 90, 135, 180, 225 and 270 map to gradient orientations; any other value falls back to
     * top-to-bottom, the same result as 90.
     */
    public int angle = 90;
    /**
     * Passed unchanged to GradientDrawable.setStroke as a pixel width; 0 gives no visible border.
     */
    public int strokeWidth = 2;
    public int textColor = 0xffffffff;
    /**
     * Passed unchanged to GradientDrawable.setCornerRadius in pixels; the catalogue uses 0 for
     * square corners and 2 for slightly rounded ones.
     */
    public float cornerRadius = 29f;
	/**
	 * When true, the adapter lets this theme be chosen without paid access and hides the donate
	 * label; when false, choosing it requires paid access.
	 */
	public boolean premium;
	/**
	 * Shared by createDrawable and applyToViews; each call replaces it with a newly built
	 * drawable.
	 */
	private GradientDrawable gd;
	/**
	 * Lazily built by derive and reused afterwards, so later field changes on this instance are
	 * not reflected in it.
	 */
	private Theme derivedTheme;
    
    /**
     * Keeps the declared field defaults; the dialog creates one this way only to reach themesFor.
     */
    public Theme(){
		premium = false;
	}
	/**
	 * Takes ready ARGB ints in the order primary, secondary, tertiary, stroke, accent, angle,
	 * stroke width, text, corner radius; premium keeps its default of false.
	 */
	public Theme(String name,int pc,int sc,int tc,int stc,int ac,int a,int sw,int tec,float cr){
		
		this.name = name;
		primaryColor = pc;
		secondaryColor = sc;
		tertiaryColor = tc;
		strokeColor = stc;
		accentColor = ac;
		angle = a;
		strokeWidth = sw;
		textColor = tec;
		cornerRadius = cr;
		
	}
	/**
	 * Each colour string goes through Color.parseColor, which accepts #RRGGBB or #AARRGGBB and
	 * throws IllegalArgumentException on anything it cannot parse. The argument order differs from
	 * the int constructor: after the three gradient colours come text, accent, then stroke colour,
	 * and stroke width precedes angle. For example, the "red" entry gets text #F87C7C, accent
	 * #ffffff, stroke #F87C7C, width 1, angle 90.
	 */
	public Theme(String name,boolean premium,String primary,String secondary,String tertiary,String tc,String ac,String sc,int sw,int angle,float cr){
		
		this.name = name;
		primaryColor = Color.parseColor(primary);
		secondaryColor = Color.parseColor(secondary);
		tertiaryColor = Color.parseColor(tertiary);
		strokeColor = Color.parseColor(sc);
		accentColor = Color.parseColor(ac);
		textColor = Color.parseColor(tc);
		this.angle = angle;
		strokeWidth = sw;
		cornerRadius = cr;
		this.premium = premium;
	}
	/**
	 * Builds a three-stop gradient running primary, secondary, tertiary in the direction chosen by
	 * angle. For example, 135 selects TL_BR, so the primary colour sits at the top-left corner.
	 */
	public GradientDrawable createDrawable(){
		int[] backgroundColors = new int[]{primaryColor,secondaryColor,tertiaryColor};
		GradientDrawable.Orientation o = GradientDrawable.Orientation.TOP_BOTTOM;
		if(angle == 90) o = GradientDrawable.Orientation.TOP_BOTTOM;
		else if(angle == 135) o = GradientDrawable.Orientation.TL_BR;
		else if(angle == 180) o = GradientDrawable.Orientation.LEFT_RIGHT;
		else if(angle == 225) o = GradientDrawable.Orientation.BL_TR;
		else if(angle == 270) o = GradientDrawable.Orientation.BOTTOM_TOP;
		this.gd = new GradientDrawable(o,backgroundColors);
		gd.setCornerRadius(this.cornerRadius);
		gd.setStroke(this.strokeWidth,this.strokeColor);

		return gd;
	}
	/**
	 * Multiplies each RGB channel by scale, rounds it, caps it at 255 and keeps alpha unchanged.
	 * For example, 0xff804020 at 1.5 gives red 192, green 96 and blue 48; at 3.0, red would be 384
	 * and is capped to 255. A colour of exactly 0 (transparent black) is replaced by primaryColor
	 * before scaling.
	 */
	public int scaleColor(int color,float scale){
		if(color == 0) color = primaryColor;
		int a = Color.alpha(color);
		int r = Math.round(Color.red(color) * scale);
		int g = Math.round(Color.green(color) * scale);
		int b = Math.round(Color.blue(color) * scale);
		return Color.argb(a,Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
	}
	/**
	 * Each call builds new Theme instances, so changing an entry never affects a later call. This
	 * list has the same entries as defaultThemes plus y_default, and its w_default uses different
	 * gradient colours.
	 */
	public ArrayList<Theme> quranThemes(){

		ArrayList<Theme> themes = new ArrayList<>();

		themes.add(new Theme("w_default",true,"#DDDDDD","#ffffff","#ffffff","#082E23","#ffffff","#0EBD89",0, 270,2f));
        themes.add(new Theme("y_default",true,"#FFFEDF",
											"#FFFEDF",
											"#FFFEDF",
											"#222222","#ffffff","#F8DB00",1,270,2f));
		themes.add(new Theme("green_prime",true,"#150000","#001904","#001904","#007A03","#ffffff","#007A03",1,90,2f));

		themes.add(new Theme("g_w_w",true,"#DCDCDC","#ffffff","#ffffff","#670000","#ffffff","#470000",2,90,2f));
		themes.add(new Theme("b_w_b",true,"#eeeeee","#ffffff","#eeeeee","#009688","#ffffff","#ffffff",0,90,2f));
		themes.add(new Theme("b_b",true,"#000000","#000000","#000000","#FF00A3A3","#ffffff","#006666",1,90,2f));

		themes.add(new Theme("night1",true,"#000000","#000000","#222222","#777777","#ffffff","#000000",0,90,0f));
		themes.add(new Theme("pink_black",false,"#150000","#5C0061","#150000","#FF6DE4","#ffffff","#FF6DE4",1,90,0f));

		themes.add(new Theme("red",false,"#93001B","#93001B","#93001B",
											"#F87C7C","#ffffff","#F87C7C",
												1,90,2f));
		themes.add(new Theme("red_2",false,"#000000","#390018","#000000","#ff006a","#ffffff","#ff006a",0,90,2f));
		themes.add(new Theme("red_2_s",false,"#000000","#390018","#000000","#ff006a","#ffffff","#ff006a",0,135,2f));

		themes.add(new Theme("red_3",false,"#000000","#390018","#000000","#FFCDCDCD","#ffffff","#FFCDCDCD",0,90,2f));
		themes.add(new Theme("red_3_s",false,"#000000","#390018","#000000","#FFCDCDCD","#ffffff","#FFCDCDCD",0,135,2f));

		themes.add(new Theme("black_red",false,"#530120","#150000","#530120",
											"#F87C7C","#ffffff","#F87C7C",
												1,90,2f));
		themes.add(new Theme("black_red_s",false,"#530120","#150000","#530120",
											"#F87C7C","#ffffff","#F87C7C",
												1,135,2f));
		themes.add(new Theme("red_black",false,"#150000","#530120","#150000",
											"#F87C7C","#ffffff","#F87C7C",
												1,90,2f));
		themes.add(new Theme("red_black_s",false,"#150000","#530120","#150000",
											"#F87C7C","#ffffff","#F87C7C",
												1,135,2f));
		themes.add(new Theme("yellow1",false,
										"#FFF8BC",
										"#FFF8BC",
										"#DAD6B1",
										"#777777",
										"#ffffff",
										"#777777",
										0,90,2f));
		themes.add(new Theme("blue_black",false,"#000033","#002266","#000033",
											"#FF00A3A3","#ffffff","#FF00A3A3",
												1,135,2f));
		themes.add(new Theme("green_black",false,"#150000","#00430B","#150000",
											"#009103","#ffffff","#009103",
												1,90,2f));
		themes.add(new Theme("green_black_s",false,"#150000","#00430B","#150000",
											"#009103","#ffffff","#009103",
												1,225,2f));
		themes.add(new Theme("gold_black",false,"#150000","#434300",
										"#150000",
											"#F6D500",
												"#ffffff","#ffffff",
												1,135,2f));
		themes.add(new Theme("black_blue",false,"#002243","#150000",
										"#002243",
											"#FF00A3A3","#ffffff","#ffffff",
												1,90,2f));
		themes.add(new Theme("black_blue_s",false,"#002243","#150000",
										"#002243",
											"#FF00A3A3","#ffffff","#ffffff",
												1,135,2f));
		themes.add(new Theme("black_green",false,"#00430B","#150000",
											"#00430B",
											"#00A303","#ffffff","#00A303",
												0,135,2f));
		themes.add(new Theme("black_gold",false,"#535300","#150000",
											"#535300",
											"#FFED76","#ffffff","#FFED76",
												0,135,2f));

		return themes;
	}
    /**
     * Returned for every key except "quran". List order becomes row order in the adapter, where
     * positions also serve as item ids.
     */
    public ArrayList<Theme> defaultThemes(){
		ArrayList<Theme> themes = new ArrayList<>();
			themes.add(new Theme("w_default",true,"#EEEEEE","#ffffff","#EEEEEE","#082E23","#ffffff","#0EBD89",0, 270,2f));
		themes.add(new Theme("green_prime",true,"#150000","#001904","#001904","#007A03","#ffffff","#007A03",1,90,2f));
		
		themes.add(new Theme("g_w_w",true,"#DCDCDC","#ffffff","#ffffff","#670000","#ffffff","#470000",2,90,2f));
		themes.add(new Theme("b_w_b",true,"#eeeeee","#ffffff","#eeeeee","#009688","#ffffff","#ffffff",0,90,2f));
		themes.add(new Theme("b_b",true,"#000000","#000000","#000000","#FF00A3A3","#ffffff","#006666",1,90,2f));

		themes.add(new Theme("night1",true,"#000000","#000000","#222222","#777777","#ffffff","#000000",0,90,0f));
		themes.add(new Theme("pink_black",false,"#150000","#5C0061","#150000","#FF6DE4","#ffffff","#FF6DE4",1,90,0f));

		themes.add(new Theme("red",false,"#93001B","#93001B","#93001B",
					          "#F87C7C","#ffffff","#F87C7C",
					            1,90,2f));
		themes.add(new Theme("red_2",false,"#000000","#390018","#000000","#ff006a","#ffffff","#ff006a",0,90,2f));
		themes.add(new Theme("red_2_s",false,"#000000","#390018","#000000","#ff006a","#ffffff","#ff006a",0,135,2f));

		themes.add(new Theme("red_3",false,"#000000","#390018","#000000","#FFCDCDCD","#ffffff","#FFCDCDCD",0,90,2f));
		themes.add(new Theme("red_3_s",false,"#000000","#390018","#000000","#FFCDCDCD","#ffffff","#FFCDCDCD",0,135,2f));

		themes.add(new Theme("black_red",false,"#530120","#150000","#530120",
					"#F87C7C","#ffffff","#F87C7C",
					1,90,2f));
		themes.add(new Theme("black_red_s",false,"#530120","#150000","#530120",
					"#F87C7C","#ffffff","#F87C7C",
					1,135,2f));
		themes.add(new Theme("red_black",false,"#150000","#530120","#150000",
					"#F87C7C","#ffffff","#F87C7C",
					1,90,2f));
		themes.add(new Theme("red_black_s",false,"#150000","#530120","#150000",
					"#F87C7C","#ffffff","#F87C7C",
					1,135,2f));
		themes.add(new Theme("yellow1",false,
					"#FFF8BC",
					"#FFF8BC",
					"#DAD6B1",
					"#777777",
					"#ffffff",
					"#777777",
					0,90,2f));
		themes.add(new Theme("blue_black",false,"#000033","#002266","#000033",
					"#FF00A3A3","#ffffff","#FF00A3A3",
					1,135,2f));
		themes.add(new Theme("green_black",false,"#150000","#00430B","#150000",
					"#009103","#ffffff","#009103",
					1,90,2f));
		themes.add(new Theme("green_black_s",false,"#150000","#00430B","#150000",
					"#009103","#ffffff","#009103",
					1,225,2f));
		themes.add(new Theme("gold_black",false,"#150000","#434300",
					"#150000",
					"#F6D500",
					"#ffffff","#ffffff",
					1,135,2f));
		themes.add(new Theme("black_blue",false,"#002243","#150000",
					"#002243",
					"#FF00A3A3","#ffffff","#ffffff",
					1,90,2f));
		themes.add(new Theme("black_blue_s",false,"#002243","#150000",
					"#002243",
					"#FF00A3A3","#ffffff","#ffffff",
					1,135,2f));
		themes.add(new Theme("black_green",false,"#00430B","#150000",
					"#00430B",
					"#00A303","#ffffff","#00A303",
					0,135,2f));
		themes.add(new Theme("black_gold",false,"#535300","#150000",
					"#535300",
					"#FFED76","#ffffff","#FFED76",
					0,135,2f));
		
		return themes;
	}
	/**
	 * Searches defaultThemes first and checks quranThemes only when nothing matched there, so the
	 * default w_default wins over the quran one. There is no break, so the last match in a list is
	 * kept. A null or unknown name returns this instance; otherwise the result is a fresh object,
	 * not a shared one.
	 */
	public Theme findByName(String name){
		Theme theme = this;
		for(Theme t : defaultThemes()){
			if(t.name.equals(name))theme = t;
		}
		if(theme == this) for(Theme t : quranThemes()){
			if(t.name.equals(name))theme = t;
		}
		return theme;
	}
	/**
	 * The key is the dialog's tag. Null and any value other than "quran" both yield the default
	 * list.
	 */
	public ArrayList<Theme> themesFor(String name){
			if(name == null) return defaultThemes();
		
			if(name.equals("quran")) return quranThemes();
		
		return defaultThemes();
	}

	/**
	 * Returns a cached copy whose stroke is 5 pixels wider than this theme's stroke; for example,
	 * width 1 becomes 6.
	 */
	public Theme derive() {
		if(derivedTheme == null)
			derivedTheme = new Theme(name,primaryColor,secondaryColor,tertiaryColor,textColor,accentColor,angle,strokeWidth + 5,textColor,cornerRadius);
		return derivedTheme;
	}

	/**
	 * Wraps the single view in a one-element array and delegates, so it has the same null
	 * handling.
	 */
	public void applyToView(Theme theme, final View v, TextView[] tv) {
		applyToViews(theme,new View[]{v},tv);
	}
	/**
	 * Styles views with the given theme, or with this instance when theme is null, without
	 * changing this theme's own colour fields.
	 */
	public void applyToViews(Theme theme, final View[] v, TextView[] tv) {
		if(theme == null) theme = this;
		int[] backgroundColors = new int[]{theme.primaryColor,theme.secondaryColor,theme.tertiaryColor};
		GradientDrawable.Orientation o = GradientDrawable.Orientation.TOP_BOTTOM;
		if(theme.angle == 90) o = GradientDrawable.Orientation.TOP_BOTTOM;
		else if(theme.angle == 135) o = GradientDrawable.Orientation.TL_BR;
		else if(theme.angle == 180) o = GradientDrawable.Orientation.LEFT_RIGHT;
		else if(theme.angle == 225) o = GradientDrawable.Orientation.BL_TR;
		else if(theme.angle == 270) o = GradientDrawable.Orientation.BOTTOM_TOP;
		this.gd = new GradientDrawable(o,backgroundColors);
		gd.setCornerRadius(theme.cornerRadius);
		gd.setStroke(theme.strokeWidth,theme.strokeColor);
		
		// Null arrays and null elements are skipped. Every view in the array receives the same
		// drawable instance.
		if(v != null) for(View vw : v)if(vw != null)vw.setBackground(this.gd);
		if(tv != null) for(TextView t : tv)if(t != null) t.setTextColor(theme.textColor);
	}
	
}
