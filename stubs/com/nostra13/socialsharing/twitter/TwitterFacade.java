// Stand-in for Android-Social-Sharing's TwitterFacade (com.nostra13.socialsharing.twitter), which
// no registry serves: the app only declares a field of this type.
package com.nostra13.socialsharing.twitter;

public class TwitterFacade {
}
