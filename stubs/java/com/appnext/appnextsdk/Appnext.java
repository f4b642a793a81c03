// Stand-in for the Appnext ad SDK: the app only declares a field of this type.
package com.appnext.appnextsdk;

public class Appnext {
}
