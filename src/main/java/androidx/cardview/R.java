package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130903436;
        public static final int cardCornerRadius = 2130903437;
        public static final int cardElevation = 2130903438;
        public static final int cardMaxElevation = 2130903440;
        public static final int cardPreventCornerOverlap = 2130903441;
        public static final int cardUseCompatPadding = 2130903442;
        public static final int cardViewStyle = 2130903443;
        public static final int contentPadding = 2130903549;
        public static final int contentPaddingBottom = 2130903550;
        public static final int contentPaddingLeft = 2130903552;
        public static final int contentPaddingRight = 2130903553;
        public static final int contentPaddingTop = 2130903555;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131034179;
        public static final int cardview_light_background = 2131034180;
        public static final int cardview_shadow_end_color = 2131034181;
        public static final int cardview_shadow_start_color = 2131034182;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131099733;
        public static final int cardview_default_elevation = 2131099734;
        public static final int cardview_default_radius = 2131099735;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131820563;
        public static final int CardView = 2131820780;
        public static final int CardView_Dark = 2131820781;
        public static final int CardView_Light = 2131820782;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CardView = {16843071, 16843072, com.fendetra.autoclick.R.attr.cardBackgroundColor, com.fendetra.autoclick.R.attr.cardCornerRadius, com.fendetra.autoclick.R.attr.cardElevation, com.fendetra.autoclick.R.attr.cardMaxElevation, com.fendetra.autoclick.R.attr.cardPreventCornerOverlap, com.fendetra.autoclick.R.attr.cardUseCompatPadding, com.fendetra.autoclick.R.attr.contentPadding, com.fendetra.autoclick.R.attr.contentPaddingBottom, com.fendetra.autoclick.R.attr.contentPaddingLeft, com.fendetra.autoclick.R.attr.contentPaddingRight, com.fendetra.autoclick.R.attr.contentPaddingTop};
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {
        }
    }
}
