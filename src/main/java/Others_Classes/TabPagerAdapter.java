package Others_Classes;

/** Only a field type in Multimedia_Tab, whose pages come from ViewPagerAdapter. */
public class TabPagerAdapter {
}
