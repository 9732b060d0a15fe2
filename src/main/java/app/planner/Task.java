/*
 * Holds one planner task: position, timing, level, an optional list of Modifier entries (each an
 * attribute plus an int value) and a shared Stats reference. Most methods are predicates that
 * compare kind or stats.type against entries of the constants table, returning constants[1] != 0
 * on a match and constants[0] != 0 otherwise. copy and shiftDay build new tasks whose modifier
 * lists hold fresh Modifier objects, so editing a copy's values leaves the source alone.
 * formatRemaining and formatDate render the time field, and the static block decodes timeZoneId
 * and constantData and then unpacks constantData into the table.
 */
package app.planner;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Task {
    public int posY;
    public long expireTime;
    private int flags;
    public TaskList modifiers;
    public long time;
    public int counter;
    public long updateTime;
    public boolean locked;
    private int parentId;
    public int order;
    /**
     * Like the constructor defaults, this reads the table at construction time, after the static
     * block has run.
     */
    public boolean selected = Task.constants[0] != 0;
    public int category;
    public Stats stats;
    public boolean pinned;
    public int slot;
    private static String timeZoneId;
    public int posX;
    public Image icon;
    public TaskInfo info;
    public int priority;
    public boolean changed;
    public int kind;
    private static String constantData;
    public int index;
    public int color;
    // Numeric constants unpacked from constantData at class load
    private static int[] constants;
    public int id;
    public int count;
    public boolean hidden;
    public int level;
    public long syncTime;

    static {
        initStrings();
        initConstants();
    }

    /**
     * hidden, pinned and selected all take their value from the same table entry, and counter
     * takes that entry as an int.
     */
    public Task() {
        this.updateTime = 0L;
        this.syncTime = 0L;
        this.hidden = constants[0] != 0;
        this.pinned = constants[0] != 0;
        this.counter = constants[0];
        this.expireTime = 0L;
    }

    /**
     * Not carried over: expireTime, updateTime, syncTime, counter, selected, hidden, pinned,
     * category, index, icon and info, which keep their constructor defaults; stats is shared by
     * reference.
     */
    public final Task copy() {
        Task task;
        (task = new Task()).stats = this.stats;
        if (this.modifiers != null) {
            task.modifiers = new TaskList();
            for (int i = constants[0]; i < this.modifiers.size(); ++i) {
                final Modifier modifier;
                (modifier = new Modifier()).attribute = ((Modifier)this.modifiers.elementAt(i)).attribute;
                modifier.value = ((Modifier)this.modifiers.elementAt(i)).value;
                task.modifiers.addElement(modifier);
            }
        }
        task.id = this.id;
        task.parentId = this.parentId;
        task.posX = this.posX;
        task.posY = this.posY;
        task.time = this.time;
        task.changed = this.changed;
        task.count = this.count;
        task.level = this.level;
        task.slot = this.slot;
        task.color = this.color;
        task.priority = this.priority;
        task.flags = this.flags;
        task.order = this.order;
        task.kind = this.kind;
        task.locked = this.locked;
        return task;
    }

    public final boolean isSpecialKind() {
        // Eighteen table entries count as special; one of them, constants[28], is also the kind
        // isBlocked tests, so every blocked task is special too.
        if (this.kind != constants[15] && this.kind != constants[16] && this.kind != constants[17] && this.kind != constants[18]
                && this.kind != constants[19] && this.kind != constants[20] && this.kind != constants[21] && this.kind != constants[32]
                && this.kind != constants[33] && this.kind != constants[26] && this.kind != constants[22] && this.kind != constants[13]
                && this.kind != constants[14] && this.kind != constants[6] && this.kind != constants[29] && this.kind != constants[2]
                && this.kind != constants[4] && this.kind != constants[28]) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public final boolean isKindTwelve() {
        if (this.kind == constants[11]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public final boolean isKindThirtyFour() {
        if (this.kind == constants[12]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * The scan stops at the first modifier whose attribute kind matches constants[38].
     */
    public final boolean hasAttribute() {
        if (this.modifiers != null) {
            for (int i = constants[0]; i < this.modifiers.size(); ++i) {
                if (((Modifier)this.modifiers.elementAt(i)).attribute.kind == constants[38]) {
                    return constants[1] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    /**
     * Returns the value of the first non-null modifier whose attribute kind matches constants[39],
     * or constants[40] when the list is null or has no match.
     */
    public final int getBonus() {
        if (this.modifiers != null) {
            for (int i = constants[0]; i < this.modifiers.size(); ++i) {
                final Modifier modifier;
                if ((modifier = (Modifier)this.modifiers.elementAt(i)) != null && modifier.attribute.kind == constants[39]) {
                    return modifier.value;
                }
            }
        }
        return constants[40];
    }

    /**
     * Counts modifiers whose attribute group equals group; with three modifiers of which two are
     * in that group, two is added to the starting total.
     */
    public final int countByGroup(final int group) {
        int total = constants[0];
        if (this.modifiers != null) {
            for (int i = constants[0]; i < this.modifiers.size(); ++i) {
                final Modifier modifier;
                if ((modifier = (Modifier)this.modifiers.elementAt(i)) != null && modifier.attribute.group == group) {
                    ++total;
                }
            }
        }
        return total;
    }

    /**
     * The checks short-circuit in order, and the result is true if any of the special, twelve,
     * thirty-four, paused or blocked tests holds.
     */
    public final boolean needsAttention() {
        if (this.isSpecialKind()) {
            return constants[1] != 0;
        }
        if (!this.isKindTwelve() && !this.isKindThirtyFour() && !this.isPaused() && !this.isBlocked()) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public final boolean isActive() {
        // Matches kind against four table entries.
        if (this.kind != constants[25] && this.kind != constants[23] && this.kind != constants[30] && this.kind != constants[31]) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public final boolean isPaused() {
        if (this.kind == constants[34]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public final boolean isBlocked() {
        if (this.kind == constants[28]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    /**
     * Null elements are skipped, and a null list returns false just like a list with no match.
     */
    public final boolean hasAttributeKind(final int attributeKind) {
        if (this.modifiers != null) {
            for (int i = constants[0]; i < this.modifiers.size(); ++i) {
                final Modifier modifier;
                if ((modifier = (Modifier)this.modifiers.elementAt(i)) != null && modifier.attribute.kind == attributeKind) {
                    return constants[1] != 0;
                }
            }
        }
        return constants[0] != 0;
    }

    public final boolean isTypeOne() {
        // Every stats-based predicate dereferences stats, so calling one on a task whose stats is
        // null throws NullPointerException.
        if (this.stats.type == constants[1]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public final boolean isStatsTypeTwentyEight() {
        if (this.stats.type == constants[28]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public final boolean isStatsTypeGroup() {
        // The last two entries, constants[3] and constants[5], are the same pair isKindPair
        // compares against kind.
        if (this.stats.type != constants[23] && this.stats.type != constants[25] && this.stats.type != constants[3] && this.stats.type != constants[5]) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public final boolean isKindPair() {
        if (this.kind != constants[3] && this.kind != constants[5]) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    // Returns a copy at the given level, scaling each modifier's value by the level difference
    public final Task shiftDay(final int newLevel) {
        Task task;
        (task = this.copy()).changed = (constants[1] != 0);
        final int delta;
        // Positive for moving up and negative for moving down: going from level 3 to 5 gives 2, so
        // a matching value grows by twice its branch's rate, while 5 to 3 shrinks it by the same
        // amount.
        if ((delta = newLevel - task.level) == 0) {
            return task;
        }
        task.level = newLevel;
        if (task.modifiers != null) {
            for (int i = constants[0]; i < task.modifiers.size(); ++i) {
                final Modifier modifier;
                final int kind = (modifier = (Modifier)task.modifiers.elementAt(i)).attribute.kind;
                // The branches are tested in order, so if a kind would match two of them only the
                // first applies; kinds outside every branch keep their value.
                if (kind == constants[2] || kind == constants[3]) {
                    modifier.value += delta * constants[12];
                }
                else if (kind == constants[4] || kind == constants[5] || kind == constants[6]) {
                    modifier.value += delta * constants[7];
                }
                else if (kind == constants[7] || kind == constants[8] || kind == constants[9] || kind == constants[10] || kind == constants[11] || kind == constants[12] || kind == constants[13] || kind == constants[14] || kind == constants[15]) {
                    modifier.value += delta * constants[25];
                }
                else if (kind == constants[16] || kind == constants[17] || kind == constants[18] || kind == constants[19] || kind == constants[20] || kind == constants[21]) {
                    modifier.value += delta * constants[24];
                }
                else if (kind == constants[22]) {
                    modifier.value += delta * constants[23];
                }
            }
        }
        return task;
    }

    public final boolean isLowRange() {
        // The range runs from 0 through constants[12], both ends inclusive.
        if (this.stats.type >= 0 && this.stats.type <= constants[12]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public final boolean isToday() {
        // True when the level equals the tier that getTierValue derives from the stats score.
        if (this.getTierValue() == this.level) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public final int getTierValue() {
        // The brackets are half-open: (0, c15), [c15, c35), [c35, c36) and [c36, c37) map to c30,
        // c4, c9 and c11, and anything else, including a score of 0 or less, gives c22.
        if (this.stats.score > 0 && this.stats.score < constants[15]) {
            return constants[30];
        }
        if (this.stats.score >= constants[15] && this.stats.score < constants[35]) {
            return constants[4];
        }
        if (this.stats.score >= constants[35] && this.stats.score < constants[36]) {
            return constants[9];
        }
        if (this.stats.score >= constants[36] && this.stats.score < constants[37]) {
            return constants[11];
        }
        return constants[22];
    }

    public final boolean isInRange() {
        // Both bounds are inclusive.
        if (constants[26] <= this.stats.type && this.stats.type <= constants[27]) {
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    public final String formatRemaining() {
        // A time of zero or less counts as unset.
        if (this.time <= 0L) {
            return Texts.notSet;
        }
        // Picks the largest unit that fits, with a month taken as 30 days, and truncates:
        // 90,000,000 ms is 90,000 s, which is under a week but at least a day, giving "1" plus
        // Texts.days.
        if (this.time / 1000L >= 2592000L) {
            return new StringBuffer().append(this.time / 1000L / 2592000L).append(" ").append(Texts.months).toString();
        }
        if (this.time / 1000L >= 604800L) {
            return new StringBuffer().append(this.time / 1000L / 604800L).append(" ").append(Texts.weeks).toString();
        }
        if (this.time / 1000L >= 86400L) {
            return new StringBuffer().append(this.time / 1000L / 86400L).append(" ").append(Texts.days).toString();
        }
        if (this.time / 1000L >= 3600L) {
            return new StringBuffer().append(this.time / 1000L / 3600L).append(" ").append(Texts.hours).toString();
        }
        if (this.time / 1000L >= 60L) {
            return new StringBuffer().append(this.time / 1000L / 60L).append(" ").append(Texts.minutes).toString();
        }
        // Durations under one minute yield an empty string rather than a unit.
        return "";
    }

    public final void resetDueTime() {
        // Clearing time makes formatRemaining and formatDate both report Texts.notSet afterwards.
        if (!this.isInRange()) {
            this.time = 0L;
        }
    }

    public final String formatDate() {
        if (this.time <= 0L) {
            return Texts.notSet;
        }
        final Calendar calendar;
        (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone(Task.timeZoneId));
        calendar.setTime(new Date(this.time));
        final int hour = calendar.get(constants[8]);
        final int minute = calendar.get(constants[9]);
        final int day = calendar.get(constants[25]);
        final int month = calendar.get(constants[29]) + constants[1];
        final int year = calendar.get(constants[1]);
        // Produces day/month/year hour:minute followed by an apostrophe; only the minute is
        // zero-padded, so 9:05 prints as "9:05" and not "09:05".
        return new StringBuffer().append(day).append("/").append(month).append("/").append(year).append(" ").append(hour).append(":").append(minute < 10 ? "0" : "").append(minute).append("'").toString();
    }

    public final boolean isFinalStage() {
        // Besides literal 0, four table entries count as final.
        if (this.stats.type != 0 && this.stats.type != constants[29] && this.stats.type != constants[30] && this.stats.type != constants[2] && this.stats.type != constants[4]) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    // Decodes an encoded string; the last two bytes hold a checksum of the decoded bytes
    private static String decode(final byte[] data) {
        final int length = data.length - 2;
        final byte[] out = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with i*13 and the key byte at (i*7+3) mod 16, then the key byte
            // at i mod 16 is subtracted, all masked to 8 bits.
            out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            // A checksum mismatch returns an empty string instead of throwing.
            return "";
        }
        try {
            return new String(out, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Both strings must be ready before initConstants reads constantData; formatDate later relies
     * on timeZoneId.
     */
    private static void initStrings() {
        Task.timeZoneId = decode(new byte[]{});
        Task.constantData = decode(new byte[]{});
    }

    // Packs every four characters of constantData into one int
    private static void initConstants() {
        final String s = Task.constantData;
        // Any leftover one to three characters are ignored.
        final int length = s.length() / 4;
        Task.constants = new int[length];
        for (int i = 0; i < length; ++i) {
            Task.constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }
}
