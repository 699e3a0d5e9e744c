package net.brironix.app.playboy.lib.crm;

import android.content.Context;

/**
 * The clips, narrowed by a {@link VGirlFilterRule}.
 */
public class VGirlVisible extends VisibleRes {

    private VGirlFilterRule rule;

    protected VGirlVisible(Context context) {
        super(context);
    }

    public static VGirlVisible createInstance(Context context) {
        return new VGirlVisible(context);
    }

    public void setRule(VGirlFilterRule rule) {
        this.rule = rule;
    }

    /**
     * The first item that the rule accepts, or, where none does, the first item of the list.
     */
    public Item getItem() {
        for (Item item : items) {
            if (rule.accept(item)) {
                return item;
            }
        }
        return items.get(0);
    }
}
