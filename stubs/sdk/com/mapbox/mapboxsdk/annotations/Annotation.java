// Stand-in for the Mapbox Maps SDK's Annotation: something drawn on a MapboxMap, kept in its list until removed.
package com.mapbox.mapboxsdk.annotations;

import java.util.List;

public abstract class Annotation {
    private List<? extends Annotation> owner;

    /** Called by MapboxMap when the annotation is added to one of its lists. */
    public void setOwner(List<? extends Annotation> owner) {
        this.owner = owner;
    }

    public void remove() {
        if (owner != null) {
            owner.remove(this);
            owner = null;
        }
    }
}
