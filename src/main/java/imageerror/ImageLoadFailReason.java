package imageerror;

/** Why an image failed to load; handed to the load listener. */
public class ImageLoadFailReason {
}
