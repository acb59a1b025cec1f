/*
 * Holds one availability answer: a list of feature names, an available flag, and optional package
 * and module names. It is written to a Parcel as fields 1 to 4 and read back through CREATOR.
 * equals and hashCode use all four fields, so two responses match only if they hold the same names
 * in the same order.
 */
package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import e7.db_2;
import e7.eb_2;

import f3.o_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public final class ModuleAvailabilityResponse extends s6.a_2 {
    public static final Parcelable.Creator<ModuleAvailabilityResponse> CREATOR = new o_2(24);
    public final boolean available;
    public final List features;
    public final String moduleName;
    public final String packageName;

    public ModuleAvailabilityResponse(ArrayList features, boolean available, String packageName, String moduleName) {
        eb_2.g(features);
        this.features = features;
        this.available = available;
        this.packageName = packageName;
        this.moduleName = moduleName;
    }

    /**
     * Each item's a() result is added whole, so one item may contribute several names; package and
     * module names stay null. For example, items yielding {x, y} and {y} store x and y once each.
     */
    public static ModuleAvailabilityResponse fromFeatures(List list, boolean available) {
        // Sorted and free of duplicates.
        TreeSet names = new TreeSet(Flow.COMPARATOR);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Collections.addAll(names, ((p6.i_2) it.next()).a());
        }
        return new ModuleAvailabilityResponse(new ArrayList(names), available, null, null);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ModuleAvailabilityResponse)) {
            return false;
        }
        ModuleAvailabilityResponse other = (ModuleAvailabilityResponse) obj;
        return this.available == other.available && db_2.e(this.features, other.features) && db_2.e(this.packageName, other.packageName) && db_2.e(this.moduleName, other.moduleName);
    }

    @Override
    public final int hashCode() {
        // The hash uses the same four fields as equals, so equal responses hash alike.
        return Arrays.hashCode(new Object[]{Boolean.valueOf(this.available), this.features, this.packageName, this.moduleName});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = j8.a_2.u(parcel, 20293);
        j8.a_2.t(parcel, 1, this.features);
        j8.a_2.k(parcel, 2, this.available);
        j8.a_2.q(parcel, 3, this.packageName);
        j8.a_2.q(parcel, 4, this.moduleName);
        j8.a_2.v(parcel, header);
    }
}
