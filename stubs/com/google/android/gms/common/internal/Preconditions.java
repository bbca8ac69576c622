// Stand-in for an outside class: only the member that the code calls.
package com.google.android.gms.common.internal;

import java.util.Objects;

public final class Preconditions {
    public static <T> T checkNotNull(final T reference) {
        return Objects.requireNonNull(reference);
    }
}
