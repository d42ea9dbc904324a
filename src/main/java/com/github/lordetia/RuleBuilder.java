/*
 * Remembers a message and controller; build passes the rules to that controller's add and returns
 * it for chaining.
 */
package com.github.lordetia;

public class RuleBuilder {
    private final Message2 message;
    private final ValidationController target;

    RuleBuilder(Message2 message, ValidationController target) {
        this.message = message;
        this.target = target;
    }

    public ValidationController build(Rule... rules) {
        target.add(message, rules);
        return target;
    }
}
