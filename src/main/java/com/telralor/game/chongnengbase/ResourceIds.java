/*
 * Holds resource ids as plain int constants grouped by kind, in the shape of Android's generated R
 * class. It provides attribute-id arrays with index constants into them for styled-attribute
 * lookup, plus view, attribute, drawable, layout and string ids. The values are fixed literals, so
 * they must match the ids the build assigns to the same resources for lookups to resolve
 * correctly.
 */
package com.telralor.game.chongnengbase;

public final class ResourceIds {
	public ResourceIds() {}

	/**
	 * Each int[] lists attribute ids, and the matching Name_attr constants are positions in that
	 * array, as read through TypedArray getters.
	 */
	public static final class StyleableIds {
		/**
		 * Entries are in ascending numeric order, like generated R arrays. The index constants
		 * below must follow that order, which is why enabled is index 0 although it is declared
		 * last.
		 */
		public static final int[] EditDelCtrl = {
			0x101000e, 0x1010095, 0x1010098, 0x101009a,
			0x10100af, 0x10100d4, 0x1010119, 0x1010150,
			0x101015d, 0x1010160, 0x1010166, 0x1010220
		};
		public static final int EditDelCtrl_android_textSize = 1;
		public static final int EditDelCtrl_android_textColor = 2;
		public static final int EditDelCtrl_android_textColorHint = 3;
		public static final int EditDelCtrl_android_gravity = 4;
		public static final int EditDelCtrl_android_background = 5;
		public static final int EditDelCtrl_android_src = 6;
		public static final int EditDelCtrl_android_hint = 7;
		public static final int EditDelCtrl_android_singleLine = 8;
		public static final int EditDelCtrl_android_maxLength = 9;
		public static final int EditDelCtrl_android_digits = 10;
		public static final int EditDelCtrl_android_inputType = 11;
		public static final int EditDelCtrl_android_enabled = 0;
		
		/**
		 * Both entries also occur in EditDelCtrl, at positions 9 and 11, but the indexes here are
		 * relative to this two-element array.
		 */
		public static final int[] PriceEdit = {
			0x1010160, 0x1010220
		};
		public static final int PriceEdit_android_maxLength = 0;
		public static final int PriceEdit_android_inputType = 1;
		
		/**
		 * Its only element equals AttrIds.switchOnColor, so the two values must change together.
		 */
		public static final int[] SwitchView = {
			0x7f010031
		};
		public static final int SwitchView_switchOnColor = 0;
		
		/**
		 * Shares its textSize, textColor and src ids with EditDelCtrl, but its indexes run 0 to 4
		 * in this array's own order.
		 */
		public static final int[] TipsTextView = {
			0x1010095, 0x1010098, 0x1010119, 0x101011d,
			0x101014f
		};
		public static final int TipsTextView_android_textSize = 0;
		public static final int TipsTextView_android_textColor = 1;
		public static final int TipsTextView_android_src = 2;
		public static final int TipsTextView_android_scaleType = 3;
		public static final int TipsTextView_android_text = 4;
	}
	
	/**
	 * Ids of individual views, looked up by id; they are separate from the layout ids further
	 * down.
	 */
	public static final class ViewIds {
		public static final int buy_num_tv = 0x7f0b00fa;
		public static final int num_reduce = 0x7f0b00f9;
		public static final int num_add = 0x7f0b00fb;
		public static final int edit_content = 0x7f0b0189;
		public static final int left_img = 0x7f0b018a;
		public static final int right_btn = 0x7f0b018b;
		public static final int text = 0x7f0b024e;
		public static final int image = 0x7f0b0221;
		public static final int tips_count = 0x7f0b04d2;
	}
	
	/**
	 * The single custom attribute, also listed as the sole entry of StyleableIds.SwitchView.
	 */
	public static final class AttrIds {
		public static final int switchOnColor = 0x7f010031;
	}
	
	public static final class DrawableIds {
		public static final int progressbar_all = 0x7f020159;
		public static final int order_num_reduce = 0x7f02013d;
		public static final int order_num_edit = 0x7f02013c;
		public static final int order_num_add = 0x7f02013b;
		public static final int editdelctrl_border = 0x7f020094;
		public static final int editdelctrl_delete_btn = 0x7f020095;
		public static final int tip_bg = 0x7f020183;
		public static final int delete_button_normal = 0x7f020088;
		public static final int delete_button_pressed = 0x7f020089;
	}
	
	public static final class LayoutIds {
		public static final int buy_number_select = 0x7f030015;
		public static final int edit_del = 0x7f030036;
		public static final int tips_view = 0x7f0300fb;
	}
	
	public static final class StringIds {
		public static final int app_name = 0x7f06002c;
	}
}
