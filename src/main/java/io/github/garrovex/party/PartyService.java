package io.github.garrovex.party;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * 파티 도메인 조회 로직.
 *
 * <p>{@link Party} 클래스의 {@code Party_2} (멀티맵 party-name → players) 와 {@code Owner} (UUID → 리더 여부)
 * 를 조회합니다.
 */
public final class PartyService {

    /** UUID 기반으로 파티 소속 여부를 판단합니다 (null 안전). */
    public boolean hasParty(Player player) {
        // Membership is judged by a key in Owner, not by an entry in Party_2.
        return player != null && Party.Owner.containsKey(player.getUniqueId());
    }

    /**
     * UUID로 파티 이름을 역으로 찾습니다. 소속 파티가 없으면 null.
     */
    public String getParty(Player player) {
        // Scans every party name and returns the first that holds the player; a null player is not
        // guarded here.
        return Party.Party_2.keySet().stream()
                .filter(name -> Party.Party_2.containsEntry(name, player.getUniqueId()))
                .findFirst()
                .orElse(null);
    }

    /** 플레이어가 파티 리더인지 확인합니다. */
    public boolean isOwner(Player player) {
        return player != null && Party.Owner.getOrDefault(player.getUniqueId(), false);
    }

    /**
     * 두 플레이어가 같은 파티에 속하는지 확인합니다.
     */
    public boolean areInSameParty(Player left, Player right) {
        if (left == null || right == null) return false;
        String leftParty = getParty(left);
        String rightParty = getParty(right);
        // Both players without a party give false, because null never counts as a match.
        return leftParty != null && leftParty.equals(rightParty);
    }

    /** UUID만으로 소속 여부 확인 (오프라인 플레이어 대상). */
    public boolean hasParty(UUID playerId) {
        return playerId != null && Party.Owner.containsKey(playerId);
    }
}
