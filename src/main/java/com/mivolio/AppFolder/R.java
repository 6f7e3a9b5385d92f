package com.mivolio.AppFolder;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int app_counter_border=0x7f020000;
        public static final int default_icon=0x7f020001;
        public static final int example_icon1=0x7f020002;
        public static final int example_icon2=0x7f020003;
        public static final int example_icon3=0x7f020004;
        public static final int example_icon4=0x7f020005;
        public static final int how_to_use=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int icon1=0x7f020008;
        public static final int icon2=0x7f020009;
        public static final int icon3=0x7f02000a;
        public static final int icon4=0x7f02000b;
        public static final int title_box=0x7f02000c;
    }
    public static final class id {
        public static final int appCounter=0x7f050006;
        public static final int icon=0x7f050001;
        public static final int widgetImage1=0x7f050002;
        public static final int widgetImage2=0x7f050003;
        public static final int widgetImage3=0x7f050004;
        public static final int widgetImage4=0x7f050005;
        public static final int widgetLayout=0x7f050000;
        public static final int widgetTitle=0x7f050007;
    }
    public static final class layout {
        public static final int layout_bottom=0x7f030000;
        public static final int layout_center=0x7f030001;
        public static final int layout_top=0x7f030002;
        public static final int widget=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
