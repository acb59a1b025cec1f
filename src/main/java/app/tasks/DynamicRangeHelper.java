/*
 * Reads the camera's recommended ten-bit dynamic range profile from the characteristics and
 * converts it to a profile object. It returns null when the camera reports no such value.
 */
package app.tasks;

import android.hardware.camera2.CameraCharacteristics;

public abstract class DynamicRangeHelper {
    public static cameracore.RangeProfile getDynamicRangeProfile(cameracompat.CharacteristicsCompat characteristics) {
        cameracore.RangeProfile dynamicRangeProfile;
        // The characteristic comes back as a boxed Long. A null value leads straight to a null
        // result, with no conversion attempted.
        Long recommendedTenBitDynamicRangeProfileLong =
                (Long) characteristics.get(
                        CameraCharacteristics.REQUEST_RECOMMENDED_TEN_BIT_DYNAMIC_RANGE_PROFILE);
        if (recommendedTenBitDynamicRangeProfileLong != null) {
            dynamicRangeProfile = cameraparams.ProfileConversions.fromProfile(
                    recommendedTenBitDynamicRangeProfileLong
            );
        } else {
             dynamicRangeProfile = null;
        }
        return dynamicRangeProfile;
    }
}
