package effect;

import app.imageprocess.ImageProcess;

/**
 * The effects a focus panel applies, under the filter types the image process knows them by.
 */
public final class Effect {
    private Effect() {
    }

    public static final class Type {
        private Type() {
        }

        public static final ImageProcess.FilterType BLUR = ImageProcess.FilterType.BLUR;
        public static final ImageProcess.FilterType LEN_BLUR = ImageProcess.FilterType.LEN_BLUR;
    }
}
