/*
 * Keeps the team data as one JSON string in a class_18 subclass and writes it to the "Data" NBT
 * key. A null or blank string is replaced by TeamDataStore.defaultJson().
 */
package com.fenvitra.teamsystem.team;

import net.minecraft.class_18;
import net.minecraft.class_2487;

public final class TeamState extends class_18 {
  private String json;

  public TeamState() {
    this(TeamDataStore.defaultJson());
  }

  public TeamState(String json) {
    this.json = json != null && !json.isBlank() ? json : TeamDataStore.defaultJson();
  }

  /**
   * A blank "Data" value becomes the default JSON through the constructor.
   */
  public static TeamState fromNbt(class_2487 nbt) {
    return new TeamState(nbt.method_10558("Data"));
  }

  public String getJson() {
    return json;
  }

  /**
   * method_80 runs after every replacement, including the fallback to the default JSON.
   */
  public void setJson(String json) {
    this.json = json != null && !json.isBlank() ? json : TeamDataStore.defaultJson();
    method_80();
  }

  @Override
  public class_2487 method_75(class_2487 nbt) {
    nbt.method_10582("Data", json);
    return nbt;
  }
}
