/*
 * Holds fixed integer resource ids, grouped in the nested Ids class; LogicInitUtils.loadConfig
 * reads test_encrypt to open the raw resource it decrypts.
 */
package com.mm.logic;

public final class ResourceIds {
    public static final class Ids {
        public static final int call_dingdong_3 = 2131230723;
        public static final int call_phone_ring_1 = 2131230724;
        public static final int call_smartphone_ringtone_2 = 2131230725;
        public static final int config = 2131230727;
        public static final int config_debuging = 2131230728;
        public static final int config_testing = 2131230729;
        public static final int guidance = 2131230730;
        public static final int guidance_pad = 2131230731;
        public static final int tele_config = 2131230734;
        /**
         * Because it is assigned in a static initializer, test_encrypt is not a compile-time
         * constant, so readers load the field at run time and it cannot serve as a switch case
         * label.
         */
        public static final int test_encrypt;

        static {
            test_encrypt = 2131230735;
        }
    }
}
