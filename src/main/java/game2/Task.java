package game2;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

/**
 * A task instance with its kind, state, level, effects and remaining time.
 */
public final class Task {
public int column; public int quality;
public int rank; public int group;
public int step; public int phase;
public Item kind; public EffectList effects;
public int cost; public int bonus;
public int amount; public long remainingMs;
public long lastUpdate; public long startTime; public int progress; public int score; public long lastSeen;
public int level;
public int state;
private int mode;
private int flags;
public Image icon;
public EffectSpec spec;
public boolean visible = constants[0] != 0;
public boolean active;
public boolean finished;
public boolean hidden;
public boolean selected;

/**
 * Creates a new card instance with default values.
 */
public Task() {
startTime = 0;
lastSeen = 0;
active = constants[0] != 0;
hidden = constants[0] != 0;
progress = constants[0];
lastUpdate = 0;
}

/**
 * Checks if this card is in a waiting state.
 */
public final boolean isWaiting() {
if (state == constants[11]) return constants[1] != 0;
return constants[0] != 0;
}

/**
 * Checks if this card is paused.
 */
public final boolean isPaused() {
if (state == constants[34]) return constants[1] != 0;
return constants[0] != 0;
}

/**
 * Checks if this card is in a suspended state.
 */
public final boolean isSuspended() {
if (state == constants[28]) return constants[1] != 0;
return constants[0] != 0;
}

/**
 * Checks if this is a special kind of card.
 */
public final boolean isSpecialKind() {
if (kind.typeId == constants[23] || kind.typeId == constants[25]
|| kind.typeId == constants[3] || kind.typeId == constants[5]) {
return constants[1] != 0;
}
return constants[0] != 0;
}

/**
 * Checks if this is a basic kind of card.
 */
public final boolean isBasicKind() {
if (kind.typeId >= 0 && kind.typeId <= constants[12]) return constants[1] != 0;
return constants[0] != 0;
}

/**
 * Checks if this is a minor kind of card.
 */
public final boolean isMinorKind() {
if (kind.typeId == 0 || kind.typeId == constants[29] 
|| kind.typeId == constants[30] || kind.typeId == constants[2] || kind.typeId == constants[4]) return constants[1] != 0;
return constants[0] != 0;
}

/**
 * Checks if this card is completed.
 */
public final boolean isCompleted() {
if (state == constants[12]) return constants[1] != 0;
return constants[0] != 0;
}

/**
 * Checks if this card is locked.
 */
public final boolean isLocked() {
if (kind.typeId == constants[28]) return constants[1] != 0;
return constants[0] != 0;
}

/**
 * Checks if the card needs user attention.
 */
public final boolean needsAttention() {
if (isTerminal()) return constants[1] != 0;
if (isWaiting() || isCompleted() || isPaused() || isSuspended()) return constants[1] != 0;
return constants[0] != 0;
}

/**
 * Checks if this card is in a terminal state.
 */
public final boolean isTerminal() {
if (state == constants[15] || state == constants[16] ||
state == constants[17] || state == constants[18] ||
state == constants[19] || state == constants[20] ||
state == constants[21] || state == constants[32] ||
state == constants[33] || state == constants[26] ||
state == constants[22] || state == constants[13] ||
state == constants[14] || state == constants[6] ||
state == constants[29] || state == constants[2] ||
state == constants[4] || state == constants[28]) return constants[1] != 0;
return constants[0] != 0;
}

/**
 * Checks if this card is stalled.
 */
public final boolean isStalled() {
if (state == constants[3] || state == constants[5]) return constants[1] != 0;
return constants[0] != 0;
}

/**
 * Checks if the card is in a pending state.
 */
public final boolean isPending() {
if (state == constants[25] || state == constants[23] ||
state == constants[30] || state == constants[31]) return constants[1] != 0;
return constants[0] != 0;
}

/**
 * Checks if the card is at the current expected level.
 */
public final boolean isAtCurrentTier() {
return getTierValue() == level ? constants[1] != 0 : constants[0] != 0;
}

/**
 * Checks if the card has the special effect.
 */
public final boolean hasSpecialEffect() {
if (effects != null) {
for (int i = constants[0]; i < effects.size(); i++) {
if (((Effect) effects.elementAt(i)).spec.effectId == constants[38]) return constants[1] != 0;
}
}
return constants[0] != 0;
}

/**
 * Checks if this is card type 1.
 */
public final boolean isKindOne() {
return kind.typeId == constants[1] ? constants[1] != 0 : constants[0] != 0;
}

/**
 * Checks if this card can expire.
 */
public final boolean isExpirable() {
if (kind.typeId >= constants[26] && kind.typeId <= constants[27]) return constants[1] != 0;
return constants[0] != 0;
}

/**
 * Gets the level value for current tier.
 */
public final int getTierValue() {
if (kind.level > 0 && kind.level < constants[15]) return constants[30];
if (kind.level >= constants[15] && kind.level < constants[35]) return constants[4];
if (kind.level >= constants[35] && kind.level < constants[36]) return constants[9];
if (kind.level >= constants[36] && kind.level < constants[37]) return constants[11];
return constants[22];
}

/**
 * Counts effects at a specific tier.
 */
public final int countEffects(int tier) {
int count = constants[0];
if (effects != null) {
for (int i = constants[0]; i < effects.size(); i++) {
Effect ef = (Effect) effects.elementAt(i);
if (ef != null && ef.spec.tier == tier) count++;
}
}
return count;
}

/**
 * Returns a selected copy of this card at the given level, with its effect values
 * adjusted by the level change.
 * @param newLevel The new level to assign
 * @return A new Task instance with updated level
 */
public final Task advanceTo(int newLevel) {
Task result = copy();
result.selected = constants[1] != 0;
// Calculate how much the level changed
int delta = newLevel - result.level;
if (delta == 0) return result;
result.level = newLevel;
// Apply this change to the card's effects
if (result.effects != null) {
for (int i = constants[0]; i < result.effects.size(); i++) {
Effect ef = (Effect) result.effects.elementAt(i);
if (ef.spec.effectId == constants[2] || ef.spec.effectId == constants[3]) {
ef.value += delta * constants[12];
} else if (ef.spec.effectId == constants[4] || ef.spec.effectId == constants[5] || ef.spec.effectId == constants[6]) {
ef.value += delta * constants[7];
} else if (ef.spec.effectId == constants[7] || ef.spec.effectId == constants[8] || ef.spec.effectId == constants[9] || ef.spec.effectId == constants[10] || ef.spec.effectId == constants[11] || ef.spec.effectId == constants[12] || ef.spec.effectId == constants[13] || ef.spec.effectId == constants[14] || ef.spec.effectId == constants[15]) {
ef.value += delta * constants[25];
} else if (ef.spec.effectId == constants[16] || ef.spec.effectId == constants[17] || ef.spec.effectId == constants[18] || ef.spec.effectId == constants[19] || ef.spec.effectId == constants[20] || ef.spec.effectId == constants[21]) {
ef.value += delta * constants[24];
} else if (ef.spec.effectId == constants[22]) {
ef.value += delta * constants[23];
}
}
}
return result;
}

/**
 * Checks if the card has a particular effect type.
 */
public final boolean hasEffect(int effectId) {
if (effects != null) {
for (int i = constants[0]; i < effects.size(); i++) {
Effect ef = (Effect) effects.elementAt(i);
if (ef != null && ef.spec.effectId == effectId) return constants[1] != 0;
}
}
return constants[0] != 0;
}

/**
 * Gets the value of the effect of one fixed type, or a default value.
 */
public final int getEffectValue() {
if (effects != null) {
for (int i = constants[0]; i < effects.size(); i++) {
Effect ef = (Effect) effects.elementAt(i);
if (ef != null && ef.spec.effectId == constants[39]) return ef.value;
}
}
return constants[40];
}

/**
 * Formats the card expiration date.
 */
public final String formatDate() {
if (remainingMs <= 0) return Labels.permanent;
Calendar cal = Calendar.getInstance();
cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
cal.setTime(new Date(remainingMs));
int hour = cal.get(constants[8]);
int minute = cal.get(constants[9]);
int day = cal.get(constants[25]);
int month = cal.get(constants[29]) + constants[1];
int year = cal.get(constants[1]);
return "" + day + "/" + month + "/" + year + " " + hour + ":" + (minute < 10 ? "0" : "") + minute + "'";
}

/**
 * Formats the remaining time in a human-readable format.
 */
public final String formatRemaining() {
if (remainingMs <= 0) return Labels.permanent;

else if (remainingMs / 1000L >= 2592000L) return (remainingMs / 1000L / 2592000L) + " " + Labels.months;
else if (remainingMs / 1000L >= 604800L) return (remainingMs / 1000L / 604800L) + " " + Labels.weeks;
else if (remainingMs / 1000L >= 86400L) return (remainingMs / 1000L / 86400L) + " " + Labels.days;
else if (remainingMs / 1000L >= 3600L) return (remainingMs / 1000L / 3600L) + " " + Labels.hours;
else if (remainingMs / 1000L >= 60L) return (remainingMs / 1000L / 60L) + " " + Labels.minutes;
return "";
}

/**
 * Creates a deep copy of this card.
 */
public final Task copy() {
Task clone = new Task();
clone.kind = kind;
if (effects != null) {
clone.effects = new EffectList();
for (int i = constants[0]; i < effects.size(); i++) {
Effect e = new Effect();
e.spec = ((Effect) effects.elementAt(i)).spec;
e.value = ((Effect) effects.elementAt(i)).value;
clone.effects.addElement(e);
}
}
clone.column = column;
clone.mode = mode;
clone.cost = cost;
clone.rank = rank;
clone.remainingMs = remainingMs;
clone.selected = selected;
clone.phase = phase;
clone.level = level;
clone.group = group;
clone.bonus = bonus;
clone.quality = quality;
clone.flags = flags;
clone.step = step;
clone.state = state;
clone.finished = finished;
return clone;
}

/**
 * Clears the remaining time if this card cannot expire.
 */
public final void resetExpiredTimer() {
if (!isExpirable()) {
remainingMs = 0;
}
}

private static String timeZoneId;

private static int[] constants;

private static void initConstants() {
String data = constantsData;
int count = data.length() / 4;
constants = new int[count];
for (int i = 0; i < count; i++) {
constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
}
}

static {
initData();
initConstants();
}

private static void initData() {
byte[] encodedTimeZone = {
};
timeZoneId = decodeText(encodedTimeZone);
byte[] encodedConstants = {
};
constantsData = decodeText(encodedConstants);
}

private static String constantsData;

private static String decodeText(byte[] data) {
int len = data.length - 2;
byte[] result = new byte[len];
byte[] key = {
};
for (int i = 0; i < len; i++) {
result[i] = (byte) ((((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 0x0F] & 0xff)) - (key[i & 0x0F] & 0xff)) & 0xff);
}
int checksum = 0;
for (int i = 0; i < len; i++) {
checksum = (checksum * 31 + (result[i] & 0xff)) & 0xffff;
}
int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
if (checksum != expected) return "";
try {
return new String(result, 0, len, "UTF-8");
} catch (Exception e) {
return "";
}
}

}
