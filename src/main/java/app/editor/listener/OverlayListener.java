/*
 * Declares the callbacks the editor's tool bar sends to its host, mostly one no-argument method
 * per tool, plus setters for two click flags and the isBusy query. An implementer must supply
 * every method, since none has a default.
 */
package app.editor.listener;

/**
 * The main tool bar's choices, handled by the editor host.
 */
public interface OverlayListener {
    void onTextClick();

    void onStickerClick();

    void onGraffitiClick();

    void onSpliceStickerClick();

    void onBorderClick();

    void onMosaicClick();

    void onEraserClick();

    void onBackgroundClick();

    void onBeautyClick();

    void onBrightnessClick();

    void onContrastClick();

    void onHslClick();

    void onMultipleStickerClick();

    void onSharpenClick();

    void onCurveClick();

    void onColorFilterClick();

    void onWhiteBalanceClick();

    void onColorGradingClick();

    void onSizeClick();

    void onFreeStickerClick();

    /**
     * Unlike most callbacks here, this one, onTransformClick and onMultipleBorderClick take a show
     * flag from the caller.
     */
    void onStitchingClick(boolean show);

    void onTransformClick(boolean show);

    void onFxClick();

    void onOrderClick();

    void onMultipleBorderClick(boolean show);

    void onMultipleContrastClick();

    void onMultipleBeautyClick();

    void onMultipleBrightnessClick();

    void onRadioButtonClick();

    void setCategoryClicked(boolean clicked);

    void setClickAccepted(boolean accepted);

    /**
     * True while the host is still applying the previous choice.
     */
    boolean isBusy();
}
