/*
 * Creates directors on request through two interchangeable factories: one returns a director from
 * a default builder, the other one with a fixed orthographic projection that ignores sensor
 * rotation and drag deltas. Neither factory reads the index, so each call returns a new,
 * independent director.
 */
package com.symerio.vrlib;

import android.opengl.Matrix;

public abstract class MD360DirectorFactory {
    public abstract MD360Director createDirector(int index);

    public static class DefaultImpl extends MD360DirectorFactory {
        @Override
        public MD360Director createDirector(int index) {
            return MD360Director.builder().build();
        }
    }

    public static class OrthogonalImpl extends MD360DirectorFactory {
        @Override
        public MD360Director createDirector(int index) {
            return new OrthogonalDirector(new MD360Director.Builder());
        }
    }

    private static class OrthogonalDirector extends MD360Director {
        private OrthogonalDirector(Builder builder) {
            super(builder);
        }

        @Override
        protected void updateProjection() {
            // Maps x and y from -1 to 1 onto the view, takes the near plane from the director, and
            // fixes the far plane at 500.
            Matrix.orthoM(getProjectionMatrix(), 0, -1f, 1f, -1f, 1f, getNear(), 500);
        }

        @Override
        public void updateSensorMatrix(float[] matrix) {
            // Forbidden sensor matrix updating.
        }

        @Override
        public void setDeltaX(float pDeltaX) {
            // Forbidden interactive.
        }

        @Override
        public void setDeltaY(float pDeltaY) {
            // Forbidden interactive.
        }
    }
}
