package fr.zalbenia.materialedittext.lib;

public final class R {
    public static final class attr {
        public static final int backgroundColor = 2130968631;
        public static final int errorColor = 2130968741;
        public static final int floatingLabel = 2130968760;
        public static final int maxCharacters = 2130968892;
        public static final int withIcon = 2130969103;
    }

    public static final class color {
        public static final int material_red = 2131099758;
        public static final int material_red_500 = 2131099759;
    }

    public static final class styleable {
        public static final int[] fullwidthEditText = {attr.errorColor, attr.maxCharacters};
        public static final int fullwidthEditText_errorColor = 0;
        public static final int fullwidthEditText_maxCharacters = 1;
        public static final int[] materialEditText = {attr.backgroundColor, attr.errorColor, attr.floatingLabel, attr.maxCharacters, attr.withIcon};
        public static final int materialEditText_backgroundColor = 0;
        public static final int materialEditText_errorColor = 1;
        public static final int materialEditText_floatingLabel = 2;
        public static final int materialEditText_maxCharacters = 3;
        public static final int materialEditText_withIcon = 4;
    }
}
