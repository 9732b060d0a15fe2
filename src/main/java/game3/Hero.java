/*
 * Holds one game unit's state and answers classification questions about it from its kind, its
 * template's phase and age, and its modifier list. Every flag, threshold and default comes from
 * the shared constants table, which the static block fills before any instance exists, so field
 * initializers and predicates can read it. copy builds an independent modifier list that withLevel
 * then rescales by level. The two expiry methods format expiryTime either as a remaining span or
 * as a calendar date in the zone named by timeZoneId.
 */
package game3;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Hero
{
    /**
     * initData fills both strings; constantData feeds initConstants and timeZoneId selects the
     * zone used by getExpiryDate.
     */
    private static String timeZoneId, constantData;
    /**
     * Every predicate here returns constants[1] != 0 when it matches and constants[0] != 0
     * otherwise.
     */
    private static int[] constants;

    public Template template;
    public Image icon;
    public int kind;
    private int tier;
    public int level;
    public int power;
    private int rank;
    public int cost;
    public int depth;
    public int range;
    public int score;
    public int cellX;
    public int cellY;
    public boolean active;
    public boolean selected;
    /**
     * These initializers read constants, which works because the static block has run before the
     * first instance is created.
     */
    public boolean flagged = constants[0] != 0;
    public boolean visible = constants[0] != 0;
    public Stat stats;
    public ModifierList modifiers;
    public int health = constants[0];
    public long lastTick;
    public long startTime = 0;
    public long expiryTime;
    public long createdAt = 0;

    public int width;

    public int xp;

    public boolean locked = constants[0] != 0;

    public int slot;

    public Hero()
    {
        lastTick = 0;
    }

    /**
     * Matches when isCombatKind does, or failing that when any of isSpecial, isTrap, isBossKind or
     * isBoss does.
     */
    public boolean isPlayable()
    {
        if (isCombatKind()) return constants[1] != 0;
        if (isSpecial() || isTrap() || isBossKind() || isBoss()) return constants[1] != 0;
        return constants[0] != 0;
    }

    public boolean isSpecial()
    {
        if (kind == constants[11]) return constants[1] != 0;
        return constants[0] != 0;
    }

    public boolean isTrap()
    {
        if (kind == constants[12]) return constants[1] != 0;
        return constants[0] != 0;
    }

    public boolean isBoss()
    {
        if (kind == constants[28]) return constants[1] != 0;
        return constants[0] != 0;
    }

    public boolean matchesTier()
    {
        if (getTier() == level) return constants[1] != 0;
        return constants[0] != 0;
    }

    /**
     * Maps template.age onto half-open brackets: for example, an age at least constants[15] but
     * below constants[35] gives constants[4]. Ages matching no range fall through to
     * constants[22].
     */
    public int getTier()
    {
        if (template.age > 0 && template.age < constants[15]) return constants[30];
        if (template.age >= constants[15] && template.age < constants[35]) return constants[4];
        if (template.age >= constants[35] && template.age < constants[36]) return constants[9];
        if (template.age >= constants[36] && template.age < constants[37]) return constants[11];
        return constants[22];
    }

    /**
     * Only units whose phase lies outside the isTimed range lose their expiry.
     */
    public void clearExpiryIfUntimed()
    {
        if (!isTimed()) expiryTime = 0;
    }

    /**
     * Converts milliseconds to whole seconds and reports the largest unit with a truncated count
     * of at least one: 30-day months, weeks, days, hours, then minutes. For example, 90,000,000 ms
     * is 90,000 s, which is below 604,800 but at least 86,400, so the result is 1 followed by
     * Labels.days. Under 60 s gives an empty string.
     */
    public String getTimeLeftText()
    {
        if (expiryTime <= 0L) return Labels.noExpiry;

                if (expiryTime / 1000L >= 2592000L)
            return (expiryTime / 1000L / 2592000L) + " " + Labels.months;

                if (expiryTime / 1000L >= 604800L)
            return (expiryTime / 1000L / 604800L) + " " + Labels.weeks;

                if (expiryTime / 1000L >= 86400L)
            return (expiryTime / 1000L / 86400L) + " " + Labels.days;

                if (expiryTime / 1000L >= 3600L)
            return (expiryTime / 1000L / 3600L) + " " + Labels.hours;

                if (expiryTime / 1000L >= 60L)
            return (expiryTime / 1000L / 60L) + " " + Labels.minutes;

        return "";
    }

    /**
     * Reads expiryTime as an instant and prints day/month/year hour:minute plus an apostrophe. The
     * month has constants[1] added, and minutes below 10 get a leading zero, so 7 prints as 07.
     */
    public String getExpiryDate()
    {
        if (expiryTime <= 0L) return Labels.noExpiry;

        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        cal.setTime(new Date(expiryTime));

        int hour = cal.get(constants[8]);
        int min = cal.get(constants[9]);
        int day = cal.get(constants[25]);
        int month = cal.get(constants[29]) + constants[1];
        int year = cal.get(constants[1]);

        return day + "/" + month + "/" + year + " " + hour + ":" + (min < 10 ? "0" : "") + min + "'";
    }

    /**
     * Tests kind against a fixed set of eighteen constants entries.
     */
    public boolean isCombatKind()
    {
        if (kind == constants[15] ||
                kind == constants[16] ||
                kind == constants[17] ||
                kind == constants[18] ||
                kind == constants[19] ||
                kind == constants[20] ||
                kind == constants[21] ||
                kind == constants[32] ||
                kind == constants[33] ||
                kind == constants[26] ||
                kind == constants[22] ||
                kind == constants[13] ||
                kind == constants[14] ||
                kind == constants[6] ||
                kind == constants[29] ||
                kind == constants[2] ||
                kind == constants[4] ||
                kind == constants[28])
            return constants[1] != 0;
        return constants[0] != 0;
    }

    public boolean isFixedType()
    {
        if (template.phase == constants[1]) return constants[1] != 0;
        return constants[0] != 0;
    }

    public boolean isHeroType()
    {
        if (template.phase == constants[28]) return constants[1] != 0;
        return constants[0] != 0;
    }

    /**
     * Inclusive range: phases from constants[26] through constants[27] count as timed.
     */
    public boolean isTimed()
    {
        if (constants[26] <= template.phase && template.phase <= constants[27]) return constants[1] != 0;
        return constants[0] != 0;
    }

    public boolean isSupport()
    {
        if (template.phase == constants[23] ||
                template.phase == constants[25] ||
                template.phase == constants[3] ||
                template.phase == constants[5])
            return constants[1] != 0;
        return constants[0] != 0;
    }

    public boolean isBossKind()
    {
        if (kind == constants[34]) return constants[1] != 0;
        return constants[0] != 0;
    }

    public boolean isMobile()
    {
        if (kind == constants[25] ||
                kind == constants[23] ||
                kind == constants[30] ||
                kind == constants[31])
            return constants[1] != 0;
        return constants[0] != 0;
    }

    public boolean isPassive()
    {
        if (template.phase == 0 ||
                template.phase == constants[29] ||
                template.phase == constants[30] ||
                template.phase == constants[2] ||
                template.phase == constants[4])
            return constants[1] != 0;
        return constants[0] != 0;
    }

    /**
     * Phase zero up to constants[12], both ends inclusive.
     */
    public boolean isRanged()
    {
        if (template.phase >= 0 && template.phase <= constants[12]) return constants[1] != 0;
        return constants[0] != 0;
    }

    public boolean isWeapon()
    {
        if (kind == constants[3] || kind == constants[5]) return constants[1] != 0;
        return constants[0] != 0;
    }

    /**
     * Returns the amount of the first non-null modifier whose stat type equals constants[39]. With
     * no list or no match it returns the default constants[40].
     */
    public int getCooldown()
    {
        if (modifiers != null)
            for (int i = constants[0]; i < modifiers.size(); i++)
            {
                Modifier mod = (Modifier) modifiers.elementAt(i);
                if (mod != null && mod.stat.type == constants[39]) return mod.amount;
            }
        return constants[40];
    }

    /**
     * Stops at the first modifier whose stat type equals constants[38].
     */
    public boolean hasAura()
    {
        if (modifiers != null)
            for (int i = constants[0]; i < modifiers.size(); i++)
                if (((Modifier) modifiers.elementAt(i)).stat.type == constants[38]) return constants[1] != 0;
        return constants[0] != 0;
    }

    /**
     * Counts non-null modifiers in the given stat group, starting from constants[0]; the start
     * value is returned unchanged when modifiers is null.
     */
    public int countByKind(int group)
    {
        int count = constants[0];
        if (modifiers != null)
            for (int i = constants[0]; i < modifiers.size(); i++)
            {
                Modifier mod = (Modifier) modifiers.elementAt(i);
                if (mod != null && mod.stat.group == group) count++;
            }
        return count;
    }

    /**
     * Shares the template and each Stat, but creates fresh Modifier objects, so changing amounts
     * on the copy leaves the original untouched; withLevel relies on this. Fields not assigned
     * here, such as icon, stats, health, locked and slot, keep their initializer defaults.
     */
    public Hero copy()
    {
        Hero h = new Hero();
        h.template = template;
        if (modifiers != null)
        {
            h.modifiers = new ModifierList();
            for (int i = constants[0]; i < modifiers.size(); i++)
            {
                Modifier m = new Modifier();
                m.stat = ((Modifier) modifiers.elementAt(i)).stat;
                m.amount = ((Modifier) modifiers.elementAt(i)).amount;
                h.modifiers.addElement(m);
            }
        }
        h.cellX = cellX;
        h.rank = rank;
        h.power = power;
        h.score = score;
        h.expiryTime = expiryTime;
        h.selected = selected;
        h.cellY = cellY;
        h.level = level;
        h.cost = cost;
        h.depth = depth;
        h.range = range;
        h.tier = tier;
        h.xp = xp;
        h.kind = kind;
        h.active = active;
        return h;
    }

    /**
     * Stat types are tested group by group and the first matching group sets the step; types in no
     * group keep their amount. A negative difference lowers amounts: going from level 5 to 3
     * subtracts 2 * constants[12] from a first-group type.
     */
    public Hero withLevel(int newLevel)
    {
        Hero copy = copy();
        copy.selected = constants[1] != 0;
        int levelDiff = newLevel - copy.level;
        // At the same level, only the selected flag differs from the original.
        if (levelDiff == 0) return copy;
        copy.level = newLevel;
        if (copy.modifiers != null)
        {
            for (int i = constants[0]; i < copy.modifiers.size(); i++)
            {
                Modifier mod = (Modifier) copy.modifiers.elementAt(i);
                if (mod.stat.type == constants[2] || mod.stat.type == constants[3])
                {
                    mod.amount += levelDiff * constants[12];
                }
                else if (mod.stat.type == constants[4] || mod.stat.type == constants[5] || mod.stat.type == constants[6])
                {
                    mod.amount += levelDiff * constants[7];
                }
                else if (mod.stat.type == constants[7] || mod.stat.type == constants[8] || mod.stat.type == constants[9] ||
                        mod.stat.type == constants[10] || mod.stat.type == constants[11] || mod.stat.type == constants[12] ||
                        mod.stat.type == constants[13] || mod.stat.type == constants[14] || mod.stat.type == constants[15])
                {
                    mod.amount += levelDiff * constants[25];
                }
                else if (mod.stat.type == constants[16] || mod.stat.type == constants[17] ||
                        mod.stat.type == constants[18] || mod.stat.type == constants[19] ||
                        mod.stat.type == constants[20] || mod.stat.type == constants[21])
                {
                    mod.amount += levelDiff * constants[24];
                }
                else if (mod.stat.type == constants[22])
                {
                    mod.amount += levelDiff * constants[23];
                }
            }
        }
        return copy;
    }

    public boolean hasModifier(int type)
    {
        if (modifiers != null)
            for (int i = constants[0]; i < modifiers.size(); i++)
            {
                Modifier mod = (Modifier) modifiers.elementAt(i);
                if (mod != null && mod.stat.type == type) return constants[1] != 0;
            }
        return constants[0] != 0;
    }

    /**
     * initData must run first, because initConstants reads constantData, which is still null
     * before then.
     */
    static
    {
        initData();
        initConstants();
    }

    private static void initData()
    {
        timeZoneId = decodeString(new byte[]{});
        constantData = decodeString(new byte[]{});
    }

    // Decodes an encoded string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data)
    {
        // The last two bytes hold a big-endian 16-bit checksum rather than payload.
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = new byte[]{};
        for (int i = 0; i < len; i++)
        {
            // XORs each byte with a position mask and a key byte, then subtracts another key byte;
            // key indices wrap at 16.
            decoded[i] = (byte) ((data[i] ^ (i * 13 & 255) ^ key[i * 7 + 3 & 15]) - key[i & 15]);
        }
        int checksum = 0;
        for (int j = 0; j < len; j++)
        {
            // Rolling hash: multiply by 31, add the unsigned byte, and keep the low 16 bits.
            checksum = (checksum * 31 + (decoded[j] & 255)) & 65535;
        }
        if (checksum != (((data[len] & 255) << 8) | (data[len + 1] & 255))) return "";
        try
        {
            return new String(decoded, 0, len, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    // Packs every four chars of the decoded data into one int constant.
    private static void initConstants()
    {
        final String data = constantData;
        // Integer division drops any chars past the last full group of four; for example, chars 0,
        // 0, 1, 2 pack to 1*256 + 2 = 258.
        constants = new int[data.length() / 4];
        for (int i = 0; i < constants.length; i++) constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
    }
}
