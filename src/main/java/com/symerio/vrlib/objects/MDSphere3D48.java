/*
 * Object subclass with an empty load step, so loading it does nothing.
 */
package com.symerio.vrlib.objects;

import android.content.Context;

public class MDSphere3D48 extends MDAbsObject3D {
    @Override
    protected void executeLoad(Context context) {

    }
}
