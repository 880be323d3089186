/*
 * Holds the parameters a CAM16 color model needs for one viewing environment, as plain final
 * fields. Only DEFAULT is computed in this class; any other instance takes its values directly
 * from constructor arguments.
 */
package unnamed;

/**
 * Precomputed adaptation factors. DEFAULT is built once at class load from ServiceHelpers's
 * white point, white luminance and matrix.
 */
public final class ViewingConditions {
    public static final ViewingConditions DEFAULT;
    public final float achromaticResponse;
    public final float backgroundRatio;
    public final float brightnessInduction;
    public final float chromaticBrightness;
    public final float discountFactor;
    public final float luminanceFactor;
    public final float luminanceFactorRoot;
    public final float nonlinearBrightness;
    public final float[] rgbGains;
    public final float surround;

    // Precomputes the adapted white point and luminance factors for the default conditions.
    static {
        float[] whitePoint = ServiceHelpers.selectedWhitePoint;
        float adaptingLuminance = (float) (ServiceHelpers.getMidGreyLuminance() * 63.66197723675813 / 100.0);
        float[][] matrix = ServiceHelpers.xyzToCam16Rgb;
        float whiteX = whitePoint[0];
        float[] row0 = matrix[0];
        float whiteY = whitePoint[1];
        float whiteZ = whitePoint[2];
        // Transforms the white point into the model's RGB space, one matrix row per channel. These
        // three values feed both the gains and the adapted white below.
        float redWhite = row0[0] * whiteX + row0[1] * whiteY + row0[2] * whiteZ;
        float[] row1 = matrix[1];
        float greenWhite = row1[0] * whiteX + row1[1] * whiteY + row1[2] * whiteZ;
        float[] row2 = matrix[2];
        float blueWhite = whiteX * row2[0] + whiteY * row2[1] + whiteZ * row2[2];
        // Degree of adaptation, clamped into [0, 1]. With adaptingLuminance 0 it is 1 −
        // 0.2778·e^(−42/92) ≈ 0.824.
        float degree = (1.0F - (float) Math.exp((-adaptingLuminance - 42.0F) / 92.0F) * 0.2777778F) * 1.0F;
        if (degree > 1.0) {
            degree = 1.0F;
        } else if (degree < 0.0) {
            degree = 0.0F;
        }
        // Each channel gain blends full adaptation (100 / white channel) with none (1) by degree:
        // degree 1 gives 100 / redWhite, and degree 0 gives 1.
        float[] gains = {100.0F / redWhite * degree + 1.0F - degree, 100.0F / greenWhite * degree + 1.0F - degree,
                100.0F / blueWhite * degree + 1.0F - degree};
        // k falls toward 0 as luminance rises. With adaptingLuminance 0, k = 1 and k4Complement =
        // 0, so luminanceFactor is 0.
        float k = 1.0F / (5.0F * adaptingLuminance + 1.0F);
        float k4 = k * k * k * k;
        float k4Complement = 1.0F - k4;
        float luminanceFactor = 0.1F * k4Complement * k4Complement * (float) Math.cbrt(adaptingLuminance * 5.0)
                + k4 * adaptingLuminance;
        // backgroundRatio is mid-grey luminance over the white's Y, and both brightnessInduction
        // and nonlinearBrightness derive from it.
        float backgroundRatio = ServiceHelpers.getMidGreyLuminance() / whitePoint[1];
        float brightnessInduction = (float) Math.sqrt(backgroundRatio) + 1.48F;
        float nonlinearBrightness = 0.725F / (float) Math.pow(backgroundRatio, 0.2);
        float[] adaptedWhite = {(float) Math.pow(gains[0] * luminanceFactor * redWhite / 100.0, 0.42),
                (float) Math.pow(gains[1] * luminanceFactor * greenWhite / 100.0, 0.42),
                (float) Math.pow(gains[2] * luminanceFactor * blueWhite / 100.0, 0.42)};
        float redAdapted = adaptedWhite[0];
        float greenAdapted = adaptedWhite[1];
        float blueAdapted = adaptedWhite[2];
        // Each adapted channel is compressed by 400·x/(x + 27.13), which gives 200 when x equals
        // 27.13 and approaches 400 for large x.
        float[] compressed = {redAdapted * 400.0F / (redAdapted + 27.13F), greenAdapted * 400.0F / (greenAdapted + 27.13F),
                400.0F * blueAdapted / (blueAdapted + 27.13F)};
        float redGreenSum = compressed[0] * 2.0F + compressed[1];
        // The white's achromatic response weights red twice, green once and blue by 0.05, scaled
        // by nonlinearBrightness.
        float achromaticResponse = (compressed[2] * 0.05F + redGreenSum) * nonlinearBrightness;
        // nonlinearBrightness is passed as both the nonlinear and the chromatic brightness.
        // Surround 0.69 and discountFactor 1.0 are fixed, and luminanceFactorRoot is the fourth
        // root of luminanceFactor.
        DEFAULT = new ViewingConditions(backgroundRatio, achromaticResponse, nonlinearBrightness, nonlinearBrightness,
                0.69F, 1.0F, gains, luminanceFactor, (float) Math.pow(luminanceFactor, 0.25), brightnessInduction);
    }

    /**
     * Stores the arguments as given; rgbGains is kept by reference, not copied.
     */
    public ViewingConditions(float backgroundRatio, float achromaticResponse, float nonlinearBrightness,
            float chromaticBrightness, float surround, float discountFactor, float[] rgbGains, float luminanceFactor,
            float luminanceFactorRoot, float brightnessInduction) {
        this.backgroundRatio = backgroundRatio;
        this.achromaticResponse = achromaticResponse;
        this.nonlinearBrightness = nonlinearBrightness;
        this.chromaticBrightness = chromaticBrightness;
        this.surround = surround;
        this.discountFactor = discountFactor;
        this.rgbGains = rgbGains;
        this.luminanceFactor = luminanceFactor;
        this.luminanceFactorRoot = luminanceFactorRoot;
        this.brightnessInduction = brightnessInduction;
    }
}
