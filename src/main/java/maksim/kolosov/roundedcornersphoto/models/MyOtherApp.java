/*
 * Immutable record of another app, with an id, an int icon, a statement, a link and a free flag,
 * all set by the constructor and read through getters.
 */
package maksim.kolosov.roundedcornersphoto.models;

public class MyOtherApp
{
    private final String mId,
                         mStatement,
                         mLink;
    private final int mIcon;

    /**
     * Has no m prefix, so the constructor assigns it through this.
     */
    private final boolean isFree;

    public MyOtherApp(String id, int icon, String statement, String link, boolean isFree)
    {
        mId = id;
        mIcon = icon;
        mStatement = statement;
        mLink = link;
        this.isFree = isFree;
    }

    public int getIcon()
    {
        return mIcon;
    }

    public String getId()
    {
        return mId;
    }

    public String getLink()
    {
        return mLink;
    }

    public String getStatement()
    {
        return mStatement;
    }

    public boolean isFree()
    {
        return isFree;
    }
}
