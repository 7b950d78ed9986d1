package com.gitonway.lee.niftymodaldialogeffects;

public final class R {
    public static final class id {
        public static final int customPanel = 0x7f0d01da;
    }

    public static final class layout {
        public static final int dialog_layout = 0x7f03005e;
    }

    public static final class style {
        public static final int dialog_tran = 0x7f0a0106;
        public static final int dialog_untran = 0x7f0a0107;
    }

}
