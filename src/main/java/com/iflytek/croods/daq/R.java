package com.iflytek.croods.daq;

public final class R {
        // This class is not publicly instantiable.
        private R() {
        }

        public static final class string {
            // This class is not publicly instantiable.
            private string() {
            }

            public static final int app_name = 0x7f110040;
        }

}
