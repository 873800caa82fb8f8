// Stand-in for the Audience Network SDK (an ad service, not rebuilt): only what MetaManager calls.
package com.facebook.ads;

public interface Ad {
}
