/*
 * Holds epoch-millisecond times of the learn-more and remind-later clicks and decides from them
 * whether showing is due again; DatabaseMaster stores it as JSON.
 */
package maksim.kolosov.roundedcornersphoto.models;

public class FullVersionOfAppShow
{
    private long mDateClickedLearnMore;
    private long mDateClickedRemindLater;

    public FullVersionOfAppShow(){}

    public static String getAppPageLink()
    {
        return "https://play.google.com/store/apps/details?id=com.example.roundedcornersplus";
    }

    public long getDateClickedLearnMore()
    {
        return mDateClickedLearnMore;
    }

    public long getDateClickedRemindLater()
    {
        return mDateClickedRemindLater;
    }

    /**
     * The later click sets the wait: remind-later, ties included, needs over 3 days; learn-more
     * needs over 14. E.g. both set at t, then t+259,200,001 gives true.
     */
    public boolean isNeedToShow(long currentTime)
    {
        if (mDateClickedRemindLater >= mDateClickedLearnMore)
        {
            return (currentTime - mDateClickedRemindLater) > (3 * 24 * 60 * 60 * 1000); // 3 days
        }

        return (currentTime - mDateClickedLearnMore) > (14 * 24 * 60 * 60 * 1000); // 2 weeks
    }

    public void setDateClickedLearnMore(long dateClickedLearnMore)
    {
        mDateClickedLearnMore = dateClickedLearnMore;
    }

    public void setDateClickedRemindLater(long dateClickedRemindLater)
    {
        mDateClickedRemindLater = dateClickedRemindLater;
    }
}
