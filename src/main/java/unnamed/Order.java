/*
 * Models one order with its item slots, a countdown and status and spec codes, and answers yes/no
 * and text questions about it. Every number it compares against, and every boolean it returns,
 * comes from a static int table built from decoded text when the class loads. setLevel and copy
 * form a copy-then-adjust path: the copy gets fresh slot objects whose amounts are then scaled by
 * the index change, so the original order is never touched. The status and spec-code predicates
 * are tested one after another by isEngaged, and getTier feeds isAtTier.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Order {
    public int index;
    public Config spec;
    /**
     * Decoded at class load and passed to TimeZone.getTimeZone in getDateText to pick the
     * calendar's zone.
     */
    private static String timeZoneId;
    public int status;
    public int wins;
    public int level;
    public int slot;
    public Image icon;
    public ItemType kind;
    public int power;
    public int health;
    public boolean active;
    public boolean done;
    public int progress;
    public long timestamp;
    private int stage;
    public int tier;
    public boolean locked;
    public boolean selected;
    public long startTime;
    public long elapsedMillis;
    public long remainingMillis;
    public int posX;
    public int xp;
    public int posY;
    public ItemList items;
    private int rank;
    public int cost;
    public boolean ready;
    private static String constantsText;
    /**
     * Filled once by initConstants and shared by every instance; all predicates and thresholds
     * index into it, so the entries must not move.
     */
    private static int constants[];
    static {
        // Order matters: initConstants parses the text that initTexts fills, and the constructor
        // already reads entry 0 of the table.
        initTexts();
        initConstants();
    }

    /**
     * The flags and progress come from entry 0 of the table, not from literals; the time fields
     * start at zero.
     */
    public Order() {
        this.locked = Order.constants[0] != 0;
        this.elapsedMillis = 0L;
        this.timestamp = 0L;
        this.active = Order.constants[0] != 0;
        this.done = Order.constants[0] != 0;
        this.progress = Order.constants[0];
        this.startTime = 0L;
    }

    /**
     * The first matching score band wins, checked from lowest to highest threshold. A score of
     * zero or below fails the first test's lower bound and matches no band, so it falls through to
     * the final return, as any score at or above the highest threshold does.
     */
    public int getTier(){
        if( spec.score > 0 && spec.score < Order.constants[15]) return Order.constants[30];
        if(spec.score >= Order.constants[15] && spec.score < Order.constants[35]) return Order.constants[4];
        if(spec.score >= Order.constants[35] && spec.score < Order.constants[36]) return Order.constants[9];
        if(spec.score >= Order.constants[36] && spec.score < Order.constants[37]) return Order.constants[11];
        return Order.constants[22];
    }
    /**
     * The argument is used as the new index, not as a delta. The order returned is always a copy;
     * when the index does not change, only its selected flag differs from this order's.
     */
    public Order setLevel(int itemLevelDelta){
        Order updatedOrder = copy();
        updatedOrder.selected = Order.constants[1] != 0;
        // The difference can be negative, which lowers the amounts. For example, index 2 set to 5
        // gives 3, and each slot in the first group then gains 3 times table entry 12.
        int levelDelta = itemLevelDelta - updatedOrder.index;
        // Returning early keeps the amounts of an unchanged level exactly as copied.
        if(levelDelta == 0) return updatedOrder;
        updatedOrder.index = itemLevelDelta;
        if(updatedOrder.items != null){
            for(int i = Order.constants[0]; i < updatedOrder.items.size(); i++){
                ItemSlot itemSlot = (ItemSlot) updatedOrder.items.elementAt(i);
                // Each group of type codes has its own multiplier, and the first group that
                // matches decides. A slot whose code is in no group keeps its amount.
                if(itemSlot.type.typeCode == Order.constants[2] || itemSlot.type.typeCode == Order.constants[3]){
                    itemSlot.amount = itemSlot.amount + levelDelta * Order.constants[12];
                }
                else if(itemSlot.type.typeCode == Order.constants[4] || itemSlot.type.typeCode == Order.constants[5] || itemSlot.type.typeCode == Order.constants[6] ){
                    itemSlot.amount = itemSlot.amount + levelDelta * Order.constants[7];
                }
                else if(itemSlot.type.typeCode == Order.constants[7] || itemSlot.type.typeCode == Order.constants[8] ||
                        itemSlot.type.typeCode == Order.constants[9] || itemSlot.type.typeCode == Order.constants[10] ||
                        itemSlot.type.typeCode == Order.constants[11] || itemSlot.type.typeCode == Order.constants[12] ||
                        itemSlot.type.typeCode == Order.constants[13] || itemSlot.type.typeCode == Order.constants[14] ||
                        itemSlot.type.typeCode == Order.constants[15]){
                    itemSlot.amount = itemSlot.amount + levelDelta * Order.constants[25] ;
                }
                else if(itemSlot.type.typeCode == Order.constants[16] || itemSlot.type.typeCode == Order.constants[17] ||
                        itemSlot.type.typeCode == Order.constants[18] || itemSlot.type.typeCode == Order.constants[19] ||
                        itemSlot.type.typeCode == Order.constants[20] || itemSlot.type.typeCode == Order.constants[21]){
                    itemSlot.amount = itemSlot.amount + levelDelta * Order.constants[24] ;
                }
                else if(itemSlot.type.typeCode == Order.constants[22] ){
                    itemSlot.amount = itemSlot.amount +levelDelta * Order.constants[23] ;
                }
            }
        }
        return updatedOrder;
    }

    /**
     * Stops at the first slot with the special type code. Unlike the methods below, it reads the
     * type of each slot without a null check.
     */
    public boolean hasSpecialItem(){
        if(items != null){
            for(int i = Order.constants[0]; i < items.size(); i++){
                ItemSlot itemSlot = (ItemSlot) items.elementAt(i);
                if(itemSlot.type.typeCode == Order.constants[38]) return Order.constants[1] != 0;
            }
        }
        return Order.constants[0] != 0;
    }
    /**
     * Stops at the first non-null slot whose type code equals the argument; a null or empty item
     * list gives the entry-0 result.
     */
    public boolean hasItemType(int typeCode){
        if(items != null){
            for(int i = Order.constants[0]; i < items.size(); i++){
                ItemSlot itemSlot = (ItemSlot) items.elementAt(i);
                if(itemSlot != null && itemSlot.type.typeCode == typeCode) return Order.constants[1] != 0;
            }
        }
        return Order.constants[0] != 0;
    }
    /**
     * Counts only non-null slots whose type category matches; with no items the count stays at its
     * starting table value.
     */
    public int countItemsInCategory(int category){
        int count = Order.constants[0];
        if(items != null){
            for(int i = Order.constants[0]; i < items.size(); i++){
                ItemSlot itemSlot = (ItemSlot) items.elementAt(i);
                if(itemSlot != null && itemSlot.type.category == category) count++;
            }
        }
        return count;
    }
    /**
     * Returns the amount of the first matching slot, so a later duplicate of the same type is
     * ignored.
     */
    public int getBonusValue(){
        if(items != null){
            for(int i = Order.constants[0]; i < items.size(); i++){
                ItemSlot itemSlot = (ItemSlot) items.elementAt(i);
                if(itemSlot != null && itemSlot.type.typeCode == Order.constants[39]) return itemSlot.amount;
            }
        }
        // Fallback from the table, returned when there are no items or no slot of that type.
        return Order.constants[40];
    }
    /**
     * Reads remainingMillis as an absolute epoch time here, while getRemainingText reads the same
     * field as a duration.
     */
    public String getDateText() {
        if(remainingMillis <= 0L) return TimeText.unknown;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        Date date = new Date(this.remainingMillis);
        calendar.setTime(date);
        // The Calendar field numbers are taken from the table, not from Calendar's named
        // constants.
        int hours = calendar.get(Order.constants[8]);
        int minutes = calendar.get(Order.constants[9]);
        int day = calendar.get(Order.constants[25]);
        // One table entry is added to the raw month field before it is formatted.
        int month = calendar.get(Order.constants[29]) + Order.constants[1];
        int year = calendar.get(Order.constants[1]);

        // Gives day/month/year, then hours, then minutes padded to two digits, and ends with an
        // apostrophe; for example 5/3/2020 9:07'.
        return day + "/" + month + "/" + year + " " + hours + ":" + (minutes < 10 ? "0" : "") + minutes + "'";
    }
    /**
     * Picks the largest whole unit, with 30-day months and 7-day weeks, and drops the remainder.
     * For example, 200,000,000 ms is 200,000 s, which is below one week but not below one day, so
     * the text is 2 followed by the day word.
     */
    public String getRemainingText() {
        if (this.remainingMillis <= 0L) return TimeText.unknown;
        if ((this.remainingMillis/1000) >= 2592000l) {
            return (this.remainingMillis/1000)/2592000l + " " + TimeText.months;
        }
        if ((this.remainingMillis/1000) >= 604800l) {
            return (this.remainingMillis/1000)/604800l + " " + TimeText.weeks;
        }
        if ((this.remainingMillis/1000) >= 86400l) {
            return (this.remainingMillis/1000)/86400l + " " + TimeText.days;
        }
        if ((this.remainingMillis/1000) >= 3600l) {
            return (this.remainingMillis/1000)/3600l + " " + TimeText.hours;
        }
        if ((this.remainingMillis/1000) >= 60l) {
            return (this.remainingMillis/1000)/60l + " " + TimeText.minutes;
        }
        // A positive time under a minute gives an empty string, not the unknown text.
        return "";
    }
    public boolean isWaiting() {
        return this.status == Order.constants[11] ? Order.constants[1] != 0 : Order.constants[0] != 0;
    }
    /**
     * Inverted compared with the other predicates: the entry-0 result is returned when the code is
     * non-zero and differs from all four listed entries, and the entry-1 result otherwise, which
     * includes a code of zero.
     */
    public boolean isCustom() {
        return (
                spec.code != 0 && spec.code != Order.constants[29]
                        && spec.code != Order.constants[30] && spec.code != Order.constants[2]
                        && spec.code != Order.constants[4]) ? Order.constants[0] != 0 : Order.constants[1] != 0;
    }
    public boolean isPrimary() {
        return (spec.code == Order.constants[1]) ? Order.constants[1] != 0 : Order.constants[0] != 0;
    }

    public boolean isOther() {
        return (
                spec.code == Order.constants[23] || spec.code == Order.constants[25]
                        || spec.code == Order.constants[3] || spec.code == Order.constants[5]) ? Order.constants[1] != 0 : Order.constants[0] != 0;
    }

    /**
     * An inclusive range that starts at zero, so a negative code is never basic.
     */
    public boolean isBasic() {
        return (spec.code >= 0 && spec.code <= Order.constants[12])
                ? Order.constants[1] != 0 : Order.constants[0] != 0;
    }

    /**
     * Set membership over eighteen table entries. It includes the entry that isCompleted tests, so
     * a completed order also counts as special.
     */
    public boolean isSpecialStatus() {
        return (status == Order.constants[15] || status == Order.constants[16]
                || status == Order.constants[17] || status == Order.constants[18]
                || status == Order.constants[19] || status == Order.constants[20]
                || status == Order.constants[21] || status == Order.constants[32]
                || status == Order.constants[33] || status == Order.constants[26]
                || status == Order.constants[22] || status == Order.constants[13]
                || status == Order.constants[14] || status == Order.constants[6]
                || status == Order.constants[29] || status == Order.constants[2]
                || status == Order.constants[4] || status == Order.constants[28])?Order.constants[1] != 0:Order.constants[0] != 0;
    }

    public boolean isReady() {
        return (status == Order.constants[12]) ? Order.constants[1] != 0 : Order.constants[0] != 0;
    }

    public boolean isCompleted() {
        return (status == Order.constants[28]) ? Order.constants[1] != 0 : Order.constants[0] != 0;
    }

    public boolean isMarked() {
        return (spec.code == Order.constants[28]) ? Order.constants[1] != 0 : Order.constants[0] != 0;
    }

    public boolean isHidden(){
        return (status == Order.constants[3] || status == Order.constants[5] )?Order.constants[1] != 0:Order.constants[0] != 0;
    }

    /**
     * An inclusive range of spec codes; clearTimer relies on it to keep the countdown of such
     * orders.
     */
    public boolean isExpiring(){
        return (Order.constants[26] <= spec.code && spec.code <= Order.constants[27]) ? Order.constants[1] != 0 : Order.constants[0] != 0;
    }

    public boolean isFree(){
        return (status == Order.constants[25] || status == Order.constants[23] || status == Order.constants[30] || status == Order.constants[31])?Order.constants[1] != 0:Order.constants[0] != 0;
    }

    public boolean isFinished(){
        return (status == Order.constants[34])?Order.constants[1] != 0:Order.constants[0] != 0;
    }
    /**
     * A special status decides at once; otherwise the waiting, ready, finished and completed
     * checks are tried in turn.
     */
    public boolean isEngaged(){
        if(isSpecialStatus()) return Order.constants[1] != 0;
        return this.isWaiting() || this.isReady() || this.isFinished() || this.isCompleted() ? Order.constants[1] != 0 : Order.constants[0] != 0;
    }
    /**
     * True when the tier from the score bands equals the current index.
     */
    public boolean isAtTier(){ return this.getTier() == this.index ? Order.constants[1] != 0 : Order.constants[0] != 0; }

    /**
     * Zeroing the field makes both text methods return the unknown text.
     */
    public void clearTimer(){ if(!this.isExpiring()){ this.remainingMillis = 0L; } }

    /**
     * Copies the item slots in depth but shares spec and each slot's type object. Fields not set
     * here, such as icon, timestamp, startTime, elapsedMillis, cost and xp, keep the values from
     * the constructor.
     */
    public Order copy() {
        Order sprite = new Order();
        sprite.spec = this.spec;

        // The copy gets new ItemSlot objects, so setLevel can change the copy's amounts without
        // touching this order's slots.
        if (this.items != null) {
            sprite.items = new ItemList();
            for (int i = Order.constants[0]; i < this.items.size(); i++) {
                ItemSlot wrapper = new ItemSlot();
                wrapper.type = ((ItemSlot) this.items.elementAt(i)).type;
                wrapper.amount = ((ItemSlot) this.items.elementAt(i)).amount;
                sprite.items.addElement(wrapper);
            }
        }

        sprite.posX = this.posX;
        sprite.rank = this.rank;
        sprite.wins = this.wins;
        sprite.level = this.level;
        sprite.remainingMillis = this.remainingMillis;
        sprite.selected = this.selected;
        sprite.posY = this.posY;
        sprite.index = this.index;
        sprite.slot = this.slot;
        sprite.power = this.power;
        sprite.health = this.health;
        sprite.stage = this.stage;
        sprite.tier = this.tier;
        sprite.status = this.status;
        sprite.ready = this.ready;
        return sprite;
    }
    private static void initTexts() {
        timeZoneId = decode(new byte[]{});
        constantsText = decode(new byte[]{});
    }
    // Each constant is packed as four chars, most significant first.
    private static void initConstants() {
        String constantsText = Order.constantsText;
        // Integer division drops one to three trailing chars that do not fill a whole group of
        // four.
        int length = constantsText.length() / 4;
        Order.constants = new int[length];
        for (int i = 0; i < length; i++) {
            // For example, the chars 0, 0, 1, 2 combine to (1 << 8) | 2 = 258. A char above 0xFF
            // would spill into the bits of the char before it.
            Order.constants[i] = (constantsText.charAt(i * 4) << 24) | (constantsText.charAt(i * 4 + 1) << 16) |
                    (constantsText.charAt(i * 4 + 2) << 8) | constantsText.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a 16-bit checksum of the decoded text.
    private static String decode(byte[] enc) {
        // The body is everything except the two checksum bytes.
        int len = enc.length - 2;
        byte[] data = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int x = enc[i] & 0xFF;
            // Each byte is XORed with a mask based on its position, (i * 13) & 0xFF, and with one
            // key byte, then another key byte is subtracted modulo 256. The key is indexed modulo
            // 16; at i = 2 the mask is 26 and the key indices are 1 and 2.
            int b = (x ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF));
            data[i] = (byte) ((b - (key [i & 0x0F] & 0xFF)) & 0xFF);
        }
        // The checksum is stored big-endian, with the high byte first.
        int expected = ((enc [len] & 0xFF) << 8) | (enc [len + 1] & 0xFF);
        int hash = 0;
        // A rolling hash that multiplies by 31 and keeps 16 bits, worked over the decoded bytes,
        // not the encoded ones.
        for (int i = 0; i < len; i++) hash = (hash * 31 + (data [i] & 0xFF)) & 0xFFFF;
        // A mismatch, like a failed UTF-8 conversion, gives an empty string instead of an
        // exception.
        if (hash != expected) return "";
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
