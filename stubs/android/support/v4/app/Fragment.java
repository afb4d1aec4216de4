// Stand-in for the support library's android.support.v4.app.Fragment: Glide 3.7.0 names this
// class in its API, so it must exist for Glide to compile and load. Nothing in the app uses it.
package android.support.v4.app;

public class Fragment {
}
