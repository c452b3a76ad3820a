// Stands for the Android Support Library's Fragment (com.android.support, not served on Maven Central).
// arouter-compiler 1.5.2 looks this type up by name while it sorts the @Route classes and stops when it is
// missing; the app's own fragments are AndroidX ones.
package android.support.v4.app;

public class Fragment {
}
