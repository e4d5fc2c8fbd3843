package com.rd.pageindicatorview;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int piv_animationDuration = 0x7f0401E7;
        public static final int piv_animationType = 0x7f0401E8;
        public static final int piv_autoVisibility = 0x7f0401E9;
        public static final int piv_count = 0x7f0401EA;
        public static final int piv_dynamicCount = 0x7f0401EB;
        public static final int piv_interactiveAnimation = 0x7f0401EC;
        public static final int piv_orientation = 0x7f0401ED;
        public static final int piv_padding = 0x7f0401EE;
        public static final int piv_radius = 0x7f0401EF;
        public static final int piv_rtl_mode = 0x7f0401F0;
        public static final int piv_scaleFactor = 0x7f0401F1;
        public static final int piv_select = 0x7f0401F2;
        public static final int piv_selectedColor = 0x7f0401F3;
        public static final int piv_strokeWidth = 0x7f0401F4;
        public static final int piv_unselectedColor = 0x7f0401F5;
        public static final int piv_viewPager = 0x7f0401F6;
    }

    public static final class id {
        private id() {
        }

        public static final int auto = 0x7f090023;
        public static final int color = 0x7f0900A5;
        public static final int drop = 0x7f0900C6;
        public static final int fill = 0x7f090102;
        public static final int horizontal = 0x7f090128;
        public static final int none = 0x7f0901A5;
        public static final int off = 0x7f0901AB;
        public static final int on = 0x7f0901AC;
        public static final int scale = 0x7f090218;
        public static final int slide = 0x7f09024A;
        public static final int swap = 0x7f09025D;
        public static final int thinWorm = 0x7f090271;
        public static final int vertical = 0x7f09032C;
        public static final int worm = 0x7f090339;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] PageIndicatorView = {
                0x7f0401E7, 0x7f0401E8, 0x7f0401E9, 0x7f0401EA,
                0x7f0401EB, 0x7f0401EC, 0x7f0401ED, 0x7f0401EE,
                0x7f0401EF, 0x7f0401F0, 0x7f0401F1, 0x7f0401F2,
                0x7f0401F3, 0x7f0401F4, 0x7f0401F5, 0x7f0401F6
        };

        public static final int PageIndicatorView_piv_animationDuration = 0;
        public static final int PageIndicatorView_piv_animationType = 1;
        public static final int PageIndicatorView_piv_autoVisibility = 2;
        public static final int PageIndicatorView_piv_count = 3;
        public static final int PageIndicatorView_piv_dynamicCount = 4;
        public static final int PageIndicatorView_piv_interactiveAnimation = 5;
        public static final int PageIndicatorView_piv_orientation = 6;
        public static final int PageIndicatorView_piv_padding = 7;
        public static final int PageIndicatorView_piv_radius = 8;
        public static final int PageIndicatorView_piv_rtl_mode = 9;
        public static final int PageIndicatorView_piv_scaleFactor = 10;
        public static final int PageIndicatorView_piv_select = 11;
        public static final int PageIndicatorView_piv_selectedColor = 12;
        public static final int PageIndicatorView_piv_strokeWidth = 13;
        public static final int PageIndicatorView_piv_unselectedColor = 14;
        public static final int PageIndicatorView_piv_viewPager = 15;
    }
}
