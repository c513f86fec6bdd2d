/*
 * Adapts a TitlePageIndicator to TabsIndicator and styles it during init: the theme's bold
 * typeface, 20sp titles, a top underline footer in the theme accent colour, and a negative clip
 * padding. Later refreshes only forward to the widget.
 */
package ru.tt.taxionline.ui.tabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.viewpagerindicator.TitlePageIndicator;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.controls.Typefaces;

public class TabsIndicatorTitles extends TabsIndicator {
	private TitlePageIndicator titleIndicator;

	public TabsIndicatorTitles(Context context, TitlePageIndicator view) {
		super(context);
		titleIndicator = view;
	}

	@Override
	public void init(ViewPager pager, TabsAdapter tabPageChanger) {
		titleIndicator.setViewPager(pager);
		titleIndicator.setOnPageChangeListener(tabPageChanger);
		titleIndicator.setTypeface(Typefaces.getByStyledAttrId(context,
				R.attr.textFontNameBold));
		// Converts 20sp to pixels with the current display metrics, so with a scaled density of 2
		// the title size becomes 40 and follows the device's density and font scale.
		float titleFontSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 20, context.getResources()
						.getDisplayMetrics());
		titleIndicator.setTextSize(titleFontSize);
		titleIndicator.setSelectedBold(false);
		titleIndicator.setLinePosition(TitlePageIndicator.LinePosition.Top);
		titleIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
		titleIndicator.setFooterLineHeight(0);
		
		TypedValue typedValue = new TypedValue();
		// Passing true resolves theme references, so data holds the final accent value that
		// becomes the footer colour.
		context.getTheme().resolveAttribute(R.attr.textColorAccent, typedValue, true);
		titleIndicator.setFooterColor(typedValue.data);
		
		// Converted the same way as the font size: -30dp becomes -60 at density 2, so the padding
		// scales with the screen.
		float clipPadding = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, -30, context.getResources()
						.getDisplayMetrics());
		titleIndicator.setClipPadding(clipPadding);
		// The refresh comes after all styling so the widget redraws with the new settings.
		titleIndicator.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		titleIndicator.notifyDataSetChanged();
	}
}
