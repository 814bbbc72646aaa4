/*
 * Abstract plugin requiring takeOver and commit, each given produce and consume types plus a
 * texture ID.
 */
package com.symerio.vrlib.plugins;

public abstract class MDAbsLinePipe extends MDAbsPlugin {

    abstract public void takeOver( int produceType, int consumeType, int textureID);

    abstract public void commit( int produceType, int consumeType, int textureID);
}
