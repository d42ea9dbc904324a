/*
 * Final fields group one Message2 with the rules array it covers.
 */
package com.github.lordetia;

/**
 * 规则集及其消息
 */
final class RuleSet {
    public final Message2 message;
    public final Rule[] rules;

    public RuleSet(Message2 message, Rule[] rules) {
        this.message = message;
        this.rules = rules;
    }
}
