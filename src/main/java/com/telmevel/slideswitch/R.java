package com.telmevel.slideswitch;

public final class R {

	public static final class attr {
		/**
		 * 滑块颜色（即rect和circle的颜色）
		 */
		public static final int themeColor = 0x7f01002f;
		/**
		 * 默认状态是否开启
		 */
		public static final int isOpen = 0x7f010030;
		/**
		 * 控件形状（长方形，即圆角矩形or圆形）
		 */
		public static final int shape = 0x7f010031;
	}
	public static final class id {
		/**
		 * 形状为圆形
		 */
		public static final int circle = 0x7f0b0012;
		/**
		 * 形状为长方形
		 */
		public static final int rect = 0x7f0b0013;
	}
	public static final class string {
		public static final int app_name = 0x7f08000d;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f060000;
		/**

         Application theme.
         */
		public static final int AppTheme = 0x7f060004;
	}
	public static final class styleable {
		/**
		 * 滑块颜色（即rect和circle的颜色）
		 * 默认状态是否开启
		 * 控件形状（长方形，即圆角矩形or圆形）
		 */
		public static final int[] slideswitch = { 0x7f01002f, 0x7f010030,
				0x7f010031 };
		/**
		 * 滑块颜色（即rect和circle的颜色）
		 */
		public static final int slideswitch_themeColor = 0;
		/**
		 * 默认状态是否开启
		 */
		public static final int slideswitch_isOpen = 1;
		/**
		 * 控件形状（长方形，即圆角矩形or圆形）
		 */
		public static final int slideswitch_shape = 2;
	};
}
