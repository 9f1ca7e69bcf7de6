/*
 * An immutable event pairs a bit mask of flags with an optional player error, and each hasFlag
 * method tests one bit.
 */
package jp.obnotia.vamp.player;

final class PlayerActivityEvent {
    final VAMPPlayerError error;

    private final int flags;

    PlayerActivityEvent(int flags) {
        this.flags = flags;
        // This constructor leaves the error null.
        this.error = null;
    }

    PlayerActivityEvent(int flags, VAMPPlayerError error) {
        this.flags = flags;
        this.error = error;
    }

    /**
     * Example: flags 0x41 makes hasFlag0x1 and hasFlag0x40 true and the other checks false.
     */
    final boolean hasFlag0x1() {
        return (flags & 0x1) != 0;
    }

    final boolean hasFlag0x2() {
        return (flags & 0x2) != 0;
    }

    final boolean hasFlag0x40() {
        return (flags & 0x40) != 0;
    }

    final boolean hasFlag0x80() {
        return (flags & 0x80) != 0;
    }

    final boolean hasFlag0x100() {
        return (flags & 0x100) != 0;
    }
}
