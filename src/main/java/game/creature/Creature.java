/*
 * Holds one creature's state and answers questions about it by comparing its state, its type's
 * category and growthDays, and its item slots against entries of a shared int table. The table and
 * a time zone id are built once in the static initializer: two strings are decoded from byte
 * arrays, then the second is unpacked four chars per int. So initStrings must run before
 * initConstants, and both must run before any constructor or check. advanceToDay works on a copy
 * from copy(), leaving the original untouched, and shifts slot values by the day difference. Age
 * and date text come from ageMillis, with labels from Texts.
 */
package game.creature;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Creature
{
    public ItemType type;
    public int state;
    public long createdMillis;
    /**
     * Read as a duration by getAgeText but as an epoch time by getDateText; zero or negative makes
     * both return Texts.unknownAge.
     */
    public long ageMillis;
    public int day;
    public int weight;
    public int level;
    public int counter;
    public int stageCount;
    public int count;
    public int moodPoints;
    public int healthPoints;
    public int hunger;
    public int sleepiness;
    public int energy;
    public Image icon;
    public ItemInfo info;
    /**
     * Set on every result of advanceToDay and carried over by copy(), so it marks a creature
     * computed for another day.
     */
    public boolean projected;
    public long lastTickMillis;
    public int index;
    /**
     * Private and only read by copy(), which carries it to the new instance together with
     * hiddenCount.
     */
    private int hiddenLevel;
    private int hiddenCount;
    /**
     * Holds ItemSlot entries; null means no slots, and every slot scan then falls through to its
     * default result.
     */
    public SlotList slots;
    public boolean copiedFlag;
    public long startMillis;
    public boolean clearedFlag;
    public boolean resetFlag;
    public boolean defaultFlag;
    /**
     * Filled by initStrings and consumed once by initConstants.
     */
    private static String encodedConstants;
    /**
     * Every comparison and default in this class reads this table, so it must be filled before any
     * instance exists.
     */
    private static int[] constants;
    /**
     * Decoded in initStrings and passed to TimeZone.getTimeZone by getDateText.
     */
    private static String timeZoneId;

    static {
        // Order matters: initConstants unpacks the string that initStrings decodes.
        initStrings();
        initConstants();
    }

    public Creature()
    {
        // Fields not set here keep Java defaults until copy() or a caller assigns them.
        defaultFlag = constants[0] != 0;
        startMillis = 0L;
        createdMillis = 0L;
        clearedFlag = constants[0] != 0;
        resetFlag = constants[0] != 0;
        level = constants[0];
        lastTickMillis = 0L;
    }

    public final boolean isReady()
    {

        if(state == constants[11])
        {
            return constants[1] != 0;
        } else
        {
            return constants[0] != 0;
        }
    }

    // Decode strings with position-dependent XOR and checksum.
    private static String decodeString(byte[] raw)
    {

        // The last two bytes of raw hold a big-endian 16-bit checksum of the decoded text, so only
        // the bytes before them are decoded.
        int len = raw.length - 2;
        byte[] output = new byte[len];
        byte[] key = {};

        for(int i = 0; i < len; i++)
            output[i] = (byte)((raw[i] & 0xff ^ (i * 13) & 0xff ^ key[(i * 7 + 3) & 0xf] & 0xff) - (key[i & 0xf] & 0xff));

        int checksum = 0;
        for(int i = 0; i < len; i++)
            checksum = (checksum * 31 + (output[i] & 0xff)) & 0xffff;
        int expected = ((raw[len] & 0xff) << 8) | (raw[len + 1] & 0xff);
        if(checksum != expected)
            return "";

        try
        {
            return new String(output, 0, len, "UTF-8");
        }
        catch(Exception ex)
        {
            return "";
        }
    }

    public final void clearExpiredAge()
    {

        // Pending creatures keep their age; every other creature has ageMillis reset to zero.
        if(!isPending())
            ageMillis = 0L;
    }

    public final int getStage()
    {

        // growthDays is tested against ascending bounds; zero or negative growthDays, like values
        // at or past constants[37], fall through to constants[22].
        if(type.growthDays > 0 && type.growthDays < constants[15])
            return constants[30];
        if(type.growthDays >= constants[15] && type.growthDays < constants[35])
            return constants[4];
        if(type.growthDays >= constants[35] && type.growthDays < constants[36])
            return constants[9];
        if(type.growthDays >= constants[36] && type.growthDays < constants[37])
            return constants[11];
        else
            return constants[22];
    }

    public final Creature advanceToDay(int targetDay)
    {

        // The original creature is never changed; the copy gets its own ItemSlot objects, so value
        // changes below stay on the copy.
        Creature result = copy();
        result.projected = constants[1] != 0;
        // A negative delta moves slot values the other way; a zero delta returns the copy with
        // only projected set.
        int delta = targetDay - result.day;
        if(delta == 0)
            return result;
        result.day = targetDay;
        if(result.slots != null)
        {
            int i = constants[0];
            do
            {
                if(i >= result.slots.size())
                    break;
                ItemSlot slot = (ItemSlot)result.slots.elementAt(i);
                // The first group whose effectType matches picks the per-day multiplier; for
                // example a delta of 3 in the first group adds 3 * constants[12] to the value.
                // Slots matching no group keep their value.
                if(slot.info.effectType == constants[2] || slot.info.effectType == constants[3])
                    slot.value += delta * constants[12];
                else
                if(slot.info.effectType == constants[4] || slot.info.effectType == constants[5] || slot.info.effectType == constants[6])
                    slot.value += delta * constants[7];
                else
                if(slot.info.effectType == constants[7] || slot.info.effectType == constants[8] || slot.info.effectType == constants[9] || slot.info.effectType == constants[10] || slot.info.effectType == constants[11] || slot.info.effectType == constants[12] || slot.info.effectType == constants[13] || slot.info.effectType == constants[14] || slot.info.effectType == constants[15])
                    slot.value += delta * constants[25];
                else
                if(slot.info.effectType == constants[16] || slot.info.effectType == constants[17] || slot.info.effectType == constants[18] || slot.info.effectType == constants[19] || slot.info.effectType == constants[20] || slot.info.effectType == constants[21])
                    slot.value += delta * constants[24];
                else
                if(slot.info.effectType == constants[22])
                    slot.value += delta * constants[23];
                i++;
            } while(true);
        }
        return result;
    }

    public final boolean isFrozen()
    {

        if(state == constants[28])
        {
            return constants[1] != 0;
        } else
        {
            return constants[0] != 0;
        }
    }

    public final boolean isDueToday()
    {

        // Compares the stage from getStage() with the current day field.
        if(getStage() == day)
        {
            return constants[1] != 0;
        } else
        {
            return constants[0] != 0;
        }
    }

    public final boolean hasActiveEffect()
    {

        if(slots != null)
        {
            int i = constants[0];
            do
            {
                // Stops at the first slot with effect constants[38]; unlike hasEffect this scan
                // does not skip null slots.
                if(i >= slots.size())
                    break;
                ItemSlot slot = (ItemSlot)slots.elementAt(i);
                if(slot.info.effectType == constants[38])
                    return constants[1] != 0;
                i++;
            } while(true);
        }
        return constants[0] != 0;
    }

    public final boolean isSmallType()
    {

        if(type.category >= 0 && type.category <= constants[12])
        {
            return constants[1] != 0;
        } else
        {
            return constants[0] != 0;
        }
    }

    public final boolean isPending()
    {

        if(constants[26] <= type.category && type.category <= constants[27])
        {
            return constants[1] != 0;
        } else
        {
            return constants[0] != 0;
        }
    }

    public final boolean isPaused()
    {

        if(state == constants[25] || state == constants[23] || state == constants[30] || state == constants[31])
        {
            return constants[1] != 0;
        } else
        {
            return constants[0] != 0;
        }
    }

    public final String getAgeText()
    {

        if(ageMillis <= 0L)
            return Texts.unknownAge;
        // Units are checked from largest to smallest with integer division; for example 90,000,000
        // ms is 90,000 s, below a week but at least 86,400, so it reads as 1 followed by
        // Texts.unitDays.
        if(ageMillis / 1000L >= 2592000L)
            return "" + ageMillis / 1000L / 2592000L + " " + Texts.unitMonths;
        if(ageMillis / 1000L >= 604800L)
            return "" + ageMillis / 1000L / 604800L + " " + Texts.unitWeeks;
        if(ageMillis / 1000L >= 86400L)
            return "" + ageMillis / 1000L / 86400L + " " + Texts.unitDays;
        if(ageMillis / 1000L >= 3600L)
            return "" + ageMillis / 1000L / 3600L + " " + Texts.unitHours;
        if(ageMillis / 1000L >= 60L)
            return "" + ageMillis / 1000L / 60L + " " + Texts.unitMinutes;
        else
            return "";
    }

    private static void initStrings()
    {

        timeZoneId = decodeString(new byte[]{});
        encodedConstants = decodeString(new byte[]{});
    }

    public final boolean isSpecial()
    {

        if(type.category == 0 || type.category == constants[29] || type.category == constants[30] || type.category == constants[2] || type.category == constants[4])
        {
            return constants[1] != 0;
        } else
        {
            return constants[0] != 0;
        }
    }

    public final boolean isBlocked()
    {

        // Matches any of eighteen state values taken from the constant table.
        if(state == constants[15] || state == constants[16] || state == constants[17] || state == constants[18] || state == constants[19] || state == constants[20] || state == constants[21] || state == constants[32] || state == constants[33] || state == constants[26] || state == constants[22] || state == constants[13] || state == constants[14] || state == constants[6] || state == constants[29] || state == constants[2] || state == constants[4] || state == constants[28])
        {
            return constants[1] != 0;
        } else
        {
            return constants[0] != 0;
        }
    }

    public final Creature copy()
    {

        Creature result = new Creature();
        // type is shared with the copy, not duplicated.
        result.type = type;
        if(slots != null)
        {
            result.slots = new SlotList();
            for(int i = constants[0]; i < slots.size(); i++)
            {
                // Each slot gets a new ItemSlot that shares the same info but holds its own value.
                ItemSlot copy = new ItemSlot();
                copy.info = ((ItemSlot)slots.elementAt(i)).info;
                copy.value = ((ItemSlot)slots.elementAt(i)).value;
                result.slots.addElement(copy);
            }

        }
        // counter, level, moodPoints, icon, info, the timestamps other than ageMillis and the
        // cleared, reset and default flags are not copied; they keep the constructor's values or
        // Java defaults.
        result.weight = weight;
        result.hiddenLevel = hiddenLevel;
        result.healthPoints = healthPoints;
        result.count = count;
        result.ageMillis = ageMillis;
        result.projected = projected;
        result.sleepiness = sleepiness;
        result.day = day;
        result.stageCount = stageCount;
        result.hunger = hunger;
        result.energy = energy;
        result.hiddenCount = hiddenCount;
        result.index = index;
        result.state = state;
        result.copiedFlag = copiedFlag;
        return result;
    }

    public final boolean isTypeOne()
    {

        if(type.category == constants[1])
        {
            return constants[1] != 0;
        } else
        {
            return constants[0] != 0;
        }
    }

    public final boolean isSick()
    {

        if(state == constants[12])
        {
            return constants[1] != 0;
        } else
        {
            return constants[0] != 0;
        }
    }

    public final boolean isActive()
    {

        if(state == constants[3] || state == constants[5])
        {
            return constants[1] != 0;
        } else
        {
            return constants[0] != 0;
        }
    }

    public final boolean isLocked()
    {

        if(type.category == constants[28])
        {
            return constants[1] != 0;
        } else
        {
            return constants[0] != 0;
        }
    }

    public final int countByKind(int kind)
    {

        // Counts non-null slots whose info.kind equals kind; no slots gives constants[0].
        int count = constants[0];
        if(slots != null)
        {
            int i = constants[0];
            do
            {
                if(i >= slots.size())
                    break;
                ItemSlot slot = (ItemSlot)slots.elementAt(i);
                if(slot != null && slot.info.kind == kind)
                    count++;
                i++;
            } while(true);
        }
        return count;
    }

    public final boolean isAsleep()
    {

        if(state == constants[34])
        {
            return constants[1] != 0;
        } else
        {
            return constants[0] != 0;
        }
    }

    public final boolean isIdle()
    {

        // Blocked creatures count as idle, as do ready, sick, asleep or frozen ones.
        if(isBlocked())
            return constants[1] != 0;
        if(isReady() || isSick() || isAsleep() || isFrozen())
            return constants[1] != 0;
        else
            return constants[0] != 0;
    }

    public final String getDateText()
    {

        if(ageMillis <= 0L)
            return Texts.unknownAge;
        Calendar calendar = Calendar.getInstance();
        // Calendar fields are read in this zone, so the same ageMillis can show a different day or
        // hour under another zone id.
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        calendar.setTime(new Date(ageMillis));
        int hour = calendar.get(constants[8]);
        int minute = calendar.get(constants[9]);
        int day = calendar.get(constants[25]);
        // The month field is offset by constants[1] before display.
        int month = calendar.get(constants[29]) + constants[1];
        int year = calendar.get(constants[1]);
        // Minutes below 10 get a leading zero, so 9:05 stays two digits after the colon.
        return "" + day + "/" + month + "/" + year + " " + hour + ":" + (minute < 10 ? "0" : "") + minute + "'";
    }

    public final int getBonusValue()
    {

        if(slots != null)
        {
            int i = constants[0];
            do
            {
                if(i >= slots.size())
                    break;
                ItemSlot slot = (ItemSlot)slots.elementAt(i);
                // Returns the value of the first non-null slot with effect constants[39]; without
                // one, constants[40] is the default.
                if(slot != null && slot.info.effectType == constants[39])
                    return slot.value;
                i++;
            } while(true);
        }
        return constants[40];
    }

    public final boolean isUnknownType()
    {

        if(type.category == constants[23] || type.category == constants[25] || type.category == constants[3] || type.category == constants[5])
        {
            return constants[1] != 0;
        } else
        {
            return constants[0] != 0;
        }
    }

    public final boolean hasEffect(int effectType)
    {

        if(slots != null)
        {
            int i = constants[0];
            do
            {
                if(i >= slots.size())
                    break;
                ItemSlot slot = (ItemSlot)slots.elementAt(i);
                // Null slots are skipped, and the first match ends the scan.
                if(slot != null && slot.info.effectType == effectType)
                    return constants[1] != 0;
                i++;
            } while(true);
        }
        return constants[0] != 0;
    }

    // Decode packed constants (4 chars per int).
    private static void initConstants()
    {

        String data = encodedConstants;
        // Characters past the last full group of four are ignored.
        int count = data.length() / 4;
        constants = new int[count];

        for(int i = 0; i < count; i++)
            constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
    }
}
