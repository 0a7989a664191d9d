/*
 * Carries one effect group as a single value that is set at construction.
 */
package app.effect;

public class EffectHolder
{
    private EffectGroup effect;

    public EffectHolder(EffectGroup baseEffectGroup)
    {
        this.effect = baseEffectGroup;
    }

    public EffectGroup getEffect()
    {
        return this.effect;
    }
}
