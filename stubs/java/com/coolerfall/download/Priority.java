// Stand-in for the download library's request priority; the stand-in's queue does not order by it.
package com.coolerfall.download;

public enum Priority {
    HIGH
}
