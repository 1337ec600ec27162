/*
 * Handles a player's interaction with another entity when the held stack matches
 * class_1802.field_8600 and method_5715 is true, letting team leaders and vice-leaders manage team
 * membership on the scoreboard. handle sends class_3222 targets to handlePlayer, which either
 * removes a member of the same team or stores a timed invite request through TeamDataStore. It
 * sends MCA villagers, found by class name, to handleMca, which adds or removes the scoreboard
 * entry keyed by the villager's UUID string. A villager is only added when reflection reads at
 * least CLOSE_FRIEND hearts.
 */
package com.fenvitra.teamsystem.team;

import com.google.gson.JsonObject;

import java.lang.reflect.Method;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class TeamInteractionHandler {
  /**
   * Compared against the runtime class and each superclass, so subclasses also match.
   */
  private static final String MCA_VILLAGER = "fabric.net.conczin.mca.entity.VillagerEntityMCA";
  /**
   * Minimum heart value handleMca needs before adding a villager: 99 is refused and 100 is
   * accepted.
   */
  private static final int CLOSE_FRIEND = 100;

  private TeamInteractionHandler() {}

  /**
   * True means the interaction was consumed here, including refusals that only send a message.
   * False is returned only when the item or method_5715 check fails, or when the target is neither
   * a class_3222 nor an MCA villager.
   */
  public static boolean handle(class_3222 player, class_1297 target, class_1268 hand) {
    class_1799 stack = player.method_5998(hand);
    if (!stack.method_31574(class_1802.field_8600) || !player.method_5715()) {
      return false;
    }
    if (target instanceof class_3222 otherPlayer) {
      return handlePlayer(player, otherPlayer);
    }
    if (isMcaVillager(target)) {
      return handleMca(player, target);
    }
    return false;
  }

  /**
   * The checks run in a fixed order: the player must have a team, must hold the leader or vice
   * role, and then the target's team decides between removal and invite. Roles are looked up in
   * stored data by display name, while scoreboard lookups use method_5820.
   */
  private static boolean handlePlayer(class_3222 player, class_3222 target) {
    MinecraftServer server = player.method_5682();
    class_269 scoreboard = player.method_51469().method_14170();
    class_268 own = scoreboard.method_1164(player.method_5820());
    if (own == null) {
      tell(player, "§6§l[Equipe] §cVocê precisa pertencer a uma equipe.");
      return true;
    }
    String ownName = own.method_1197();
    String myRole = TeamDataStore.role(TeamDataStore.getData(server), ownName, player.method_5477().getString());
    if (!"leader".equals(myRole) && !"vice".equals(myRole)) {
      tell(player, "§6§l[Equipe] §cApenas o §6Líder §cou um §bVice-líder §cpode administrar jogadores.");
      return true;
    }
    String targetName = target.method_5477().getString();
    // A target already in this team is removed, and a target in no team is invited.
    class_268 targetTeam = scoreboard.method_1164(target.method_5820());
    if (targetTeam != null) {
      if (!targetTeam.method_1197().equals(ownName)) {
        tell(player, "§6§l[Equipe] §c" + targetName + " já pertence à equipe [" + targetTeam.method_1197() + "]§c.");
        return true;
      }
      String targetRole = TeamDataStore.role(TeamDataStore.getData(server), ownName, targetName);
      if ("leader".equals(targetRole)) {
        tell(player, "§6§l[Equipe] §cO §6Líder §cnão pode ser removido da equipe.");
        return true;
      }
      // A vice can remove plain members but not another vice, while the leader can remove either.
      if ("vice".equals(myRole) && "vice".equals(targetRole)) {
        tell(player, "§6§l[Equipe] §cUm §bVice-líder §cnão pode remover outro §bVice-líder§c.");
        return true;
      }
      // The scoreboard entry is removed first. Then the vice entry and the target's pending
      // requests are dropped from one data object, which is saved once.
      scoreboard.method_1195(target.method_5820());
      JsonObject data = TeamDataStore.getData(server);
      TeamDataStore.removeVice(data, ownName, targetName);
      TeamDataStore.cancelRequestsForPlayer(data, targetName);
      TeamDataStore.save(server, data);
      broadcast(server, "§f" + targetName + " §cfoi removido da equipe §f[§e" + ownName
          + "§f] §cpor §f" + player.method_5477().getString() + "§c.");
      return true;
    }

    // cleanupExpired runs before the data is read, so the invite lookup sees its result.
    TeamCommandRegistrar.cleanupExpired(server);
    JsonObject data = TeamDataStore.getData(server);
    JsonObject invite = TeamDataStore.findInvite(data, targetName);
    // Each player can have only one pending invite. An existing invite is re-sent if it is for
    // this team and reported otherwise, and no new request is created.
    if (invite != null) {
      if (ownName.equals(TeamDataStore.requestString(invite, "team"))) {
        tell(player, "§6§l[Equipe] §7" + targetName + " já possui um convite pendente para §f[§e"
            + ownName + "§f]§7. (#" + invite.get("id").getAsInt() + ")");
        TeamCommandRegistrar.sendInviteClickable(target, invite, own);
      } else {
        tell(player, "§6§l[Equipe] §c" + targetName + " já possui um convite pendente para outra equipe.");
      }
      TeamDataStore.save(server, data);
      return true;
    }

    // The request stores the team, the invited player, the inviter and the creation time. For
    // example, a request created at now=1,000,000 expires at 1,000,000 + REQUEST_TTL_MS.
    int id = TeamDataStore.nextRequestId(data);
    long now = System.currentTimeMillis();
    JsonObject request = new JsonObject();
    request.addProperty("id", id);
    request.addProperty("type", "team_invite");
    request.addProperty("team", ownName);
    request.addProperty("player", targetName);
    request.addProperty("inviter", player.method_5477().getString());
    request.addProperty("createdAt", now);
    // Times are epoch milliseconds, so REQUEST_TTL_MS gives a five-minute window.
    request.addProperty("expiresAt", now + TeamCommandRegistrar.REQUEST_TTL_MS);
    TeamDataStore.addRequest(data, request);
    TeamDataStore.save(server, data);
    tell(player, "§6§l[Equipe] §aConvite enviado para §f" + targetName + "§a entrar em §f[§e"
        + ownName + "§f]§a. Ele precisa aceitar pelo chat.");
    TeamCommandRegistrar.sendInviteClickable(target, request, own);
    return true;
  }

  /**
   * Uses the same team and role checks as handlePlayer, then toggles membership. A villager
   * already in this team is removed, and a villager in no team is added if its hearts allow. Only
   * the scoreboard changes; no TeamDataStore data is written.
   */
  private static boolean handleMca(class_3222 player, class_1297 target) {
    MinecraftServer server = player.method_5682();
    class_269 scoreboard = player.method_51469().method_14170();
    class_268 own = scoreboard.method_1164(player.method_5820());
    if (own == null) {
      tell(player, "§6§l[Equipe] §cVocê precisa pertencer a uma equipe.");
      return true;
    }
    String ownName = own.method_1197();
    String myRole = TeamDataStore.role(TeamDataStore.getData(server), ownName, player.method_5477().getString());
    if (!"leader".equals(myRole) && !"vice".equals(myRole)) {
      tell(player, "§6§l[Equipe] §cApenas o §6Líder §cou um §bVice-líder §cpode administrar membros MCA.");
      return true;
    }
    String uuid = target.method_5667().toString();
    class_268 current = scoreboard.method_1164(uuid);
    String villagerName = target.method_5477().getString();
    if (current != null) {
      // The team counts as the player's own if it is the same object or has the same name.
      if (current != own && !current.method_1197().equals(ownName)) {
        tell(player, "§6§l[Equipe] §c" + villagerName + " já pertence à equipe [" + current.method_1197() + "]§c.");
        return true;
      }
      scoreboard.method_1195(uuid);
      tell(player, "§6§l[Equipe] §e" + villagerName + " foi removido da equipe §f[§e" + ownName + "§f]§e.");
      return true;
    }

    int hearts;
    // Any failure in the reflective read, such as a missing method or a non-Number result, ends
    // the interaction with a message instead of propagating.
    try {
      hearts = readMcaHearts(target, player);
    } catch (Throwable error) {
      tell(player, "§6§l[Equipe] §cNão foi possível consultar sua relação com este aldeão.");
      return true;
    }
    // For example, 85 hearts is refused and shown as 85/100, while 100 or more adds the villager.
    if (hearts < CLOSE_FRIEND) {
      tell(player, "§6§l[Equipe] §cVocê precisa ser §aAmigo Próximo §cde §f" + villagerName
          + " §cpara adicioná-lo à equipe.\n§7Relação atual: §f" + hearts + "§7/§a100 corações§7.");
      return true;
    }
    scoreboard.method_1172(uuid, own);
    tell(player, "§6§l[Equipe] §a" + villagerName + " foi adicionado à equipe §f[§e" + ownName + "§f]§a como membro.");
    return true;
  }

  /**
   * Compares class names up the superclass chain, so the MCA class never has to be loaded here.
   */
  private static boolean isMcaVillager(class_1297 target) {
    Class<?> type = target.getClass();
    while (type != null) {
      if (MCA_VILLAGER.equals(type.getName())) {
        return true;
      }
      type = type.getSuperclass();
    }
    return false;
  }

  // MCA is accessed via reflection so the mod works without it on the classpath.
  private static int readMcaHearts(class_1297 villager, class_1657 player) throws Exception {
    Method brainMethod = villager.getClass().getMethod("getVillagerBrain");
    Object brain = brainMethod.invoke(villager);
    Method memoriesMethod = null;
    for (Method method : brain.getClass().getMethods()) {
      if (method.getName().equals("getMemoriesForPlayer") && method.getParameterCount() == 1) {
        memoriesMethod = method;
        break;
      }
    }
    if (memoriesMethod == null) {
      throw new NoSuchMethodException("getMemoriesForPlayer");
    }
    Object memories = memoriesMethod.invoke(brain, player);
    Method heartsMethod = memories.getClass().getMethod("getHearts");
    return ((Number) heartsMethod.invoke(memories)).intValue();
  }

  /**
   * Wraps the message as a literal text component, so the section-sign formatting codes are sent
   * as written.
   */
  private static void tell(class_3222 player, String message) {
    player.method_7353(class_2561.method_43470(message), false);
  }

  /**
   * Sends the message to each player in the list that method_14571 returns on method_3760.
   */
  private static void broadcast(MinecraftServer server, String message) {
    for (class_3222 player : server.method_3760().method_14571()) {
      tell(player, message);
    }
  }
}
