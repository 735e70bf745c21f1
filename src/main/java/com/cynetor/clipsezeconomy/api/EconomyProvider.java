/*
 * Service contract for whole-number balances keyed by player UUID; withdraw and has report the
 * outcome as booleans.
 */
package com.cynetor.clipsezeconomy.api;

import java.util.UUID;

public interface EconomyProvider {
    long getBalance(UUID uuid);
    void setBalance(UUID uuid, long amount);
    void deposit(UUID uuid, long amount);
    boolean withdraw(UUID uuid, long amount);
    boolean has(UUID uuid, long amount);
}
