/*
 * Serializable record of one ad, holding its adUrl, name, videoUrl and uuid.
 */
package com.renrirex.vrbox.been;

import java.io.Serializable;

public class AdBeen implements Serializable{
    public String adUrl;
    public String name;
    public String videoUrl;
    public String uuid;
}
