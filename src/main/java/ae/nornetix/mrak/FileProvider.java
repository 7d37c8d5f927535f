/*
 * Subclasses the AndroidX FileProvider unchanged, giving the app its own provider class.
 */
package ae.nornetix.mrak;

public class FileProvider extends androidx.core.content.FileProvider {
}
