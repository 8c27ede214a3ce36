package io.github.garrovex.party;

import org.bukkit.entity.Player;

/**
 * 파티 명령 검증 로직.
 */
public final class PartyCommandHandler {

    private final PartyService partyService;

    public PartyCommandHandler(PartyService partyService) {
        this.partyService = partyService;
    }

    /**
     * 파티 리더가 같은 파티 멤버를 강퇴할 수 있는지 확인합니다.
     *
     * @param owner  명령 실행자 (리더)
     * @param target 강퇴 대상
     * @return 강퇴 가능 여부
     */
    public boolean canKick(Player owner, Player target) {
        // isOwner only means leader of some party; the same-party check ties that to the target's
        // party. Null players fail early.
        return partyService.isOwner(owner)
                && partyService.hasParty(owner)
                && partyService.hasParty(target)
                && partyService.areInSameParty(owner, target);
    }
}
