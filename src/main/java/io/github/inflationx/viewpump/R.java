package io.github.inflationx.viewpump;

public final class R {

    public static final class id {
        public static final int viewpump_layout_res = 2131231226;
        public static final int viewpump_tag_id = 2131231227;

        /**
         * The private constructor blocks instances, so these ids are only read as constants.
         */
        private id() {
        }
    }

    private R() {
    }
}
