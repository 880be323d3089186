/*
 * Works out sunrise, sunset and whether it is night for a given instant and position, using a
 * solar-position approximation. Each call to calculate overwrites all three public result fields,
 * so callers read them right after the call. Times are counted in days from a fixed epoch and
 * turned back into epoch milliseconds at the end. If the sun never crosses the threshold that day,
 * both times are set to -1 and only isNight carries the result.
 */
package unnamed;

public final class SunriseCalculator {

    public static SunriseCalculator instance;
    public long sunriseMillis;
    public long sunsetMillis;
    public boolean isNight;

    public final void calculate(long timeMillis, double latitude, double longitude) {
        // days since 2000-01-01 12:00 UTC
        float dayOffset = (timeMillis - 946728000000L) / 86400000.0f;
        float meanAnomaly = 0.01720197f * dayOffset + 6.24006f;
        double eclipticLongitude = Math.sin(meanAnomaly) * 0.03341960161924362d + meanAnomaly + Math.sin(2 * meanAnomaly) * 3.4906598739326E-4d + Math.sin(meanAnomaly * 3) * 5.236000106378924E-6d + 1.796593063d + 3.141592653589793d;
        // The longitude is negated, so a position east of Greenwich moves the transit earlier in
        // the day.
        double longitudeFraction = -longitude / 360.0d;
        // Rounding picks the whole-day cycle nearest the given instant, so the transit found is
        // the solar noon nearest that day.
        double approxTransit = Math.round(dayOffset - 9.0E-4f - longitudeFraction) + 9.0E-4f + longitudeFraction;
        double transitCorrected = (Math.sin(meanAnomaly) * 0.0053d) + approxTransit;
        double solarTransit = (Math.sin(eclipticLongitude * 2) * (-0.0069d)) + transitCorrected;
        double declination = Math.asin(Math.sin(eclipticLongitude) * 0.3979486262630266d);
        // Converts degrees to radians.
        double latitudeRad = 0.01745329238474369d * latitude;
        double hourAngleNumerator = (-0.10452846616578243d) - (Math.sin(declination) * Math.sin(latitudeRad));
        double hourAngleDenominator = Math.cos(declination) * Math.cos(latitudeRad);
        double cosHourAngle = hourAngleNumerator / hourAngleDenominator;
        // A cosine of 1 or more means the sun stays below the threshold all day, giving night. A
        // cosine of -1 or less means it stays above all day, giving day. Callers must check for -1
        // before using the times.
        if (cosHourAngle >= 1.0d) {
            this.isNight = true;
            this.sunriseMillis = -1L;
            this.sunsetMillis = -1L;
        } else if (cosHourAngle <= -1.0d) {
            this.isNight = false;
            this.sunriseMillis = -1L;
            this.sunsetMillis = -1L;
        } else {
            // hour angle as a fraction of a day
            double hourAngle = (float) (Math.acos(cosHourAngle) / 6.283185307179586d);
            // Day fractions become milliseconds and are moved back by the same epoch used for
            // dayOffset. For example, a transit of 9000.5 and an hour angle of 0.25 put sunrise
            // 9000.25 days after that epoch.
            this.sunriseMillis = Math.round(86400000.0d * (solarTransit - hourAngle)) + 946728000000L;
            long sunset = Math.round(86400000.0d * (solarTransit + hourAngle)) + 946728000000L;
            this.sunsetMillis = sunset;
            long sunrise = this.sunriseMillis;
            // Otherwise the flag is true whenever timeMillis is not strictly between the sunrise
            // and sunset computed here.
            if (sunrise >= timeMillis || sunset <= timeMillis) {
                this.isNight = true;
            } else {
                this.isNight = false;
            }
        }
    }
}
