package Others_Classes;

/** Only a map value type in Multimedia_Tab. */
public class TabInfo {
}
