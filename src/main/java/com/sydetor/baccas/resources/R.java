package com.sydetor.baccas.resources;

public final class R {
    private R() {}

    public static final class integer {
        public static final int google_play_services_version=0x7f080004;

        private integer() {}
    }
    public static final class mipmap {
        public static final int app_icon=0x7f0a0000;

        private mipmap() {}
    }
    public static final class string {
        public static final int app_name=0x7f0b0027;

        private string() {}
    }
}
