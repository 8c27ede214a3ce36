package io.github.garrovex.classes.skills;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * 스킬 데이터 직렬화 헬퍼. BukkitObjectOutputStream/BukkitObjectInputStream + GZIP 패턴을
 * 단일 지점에서 처리한다. 디스크 관련 동작만 담당하며 클래스 타입 검증은 호출자 책임.
 */
public final class SkillDataIO {

    private SkillDataIO() {}

    /**
     * 주어진 객체를 지정된 파일 경로로 GZIP 압축하여 직렬화한다. 입출력 예외는 무시된다.
     *
     * @param filePath 직렬화 데이터를 기록할 대상 파일 경로
     * @param data     GZIP 압축 및 직렬화할 (Serializable) 객체 데이터
     * @param <T>      직렬화될 객체의 타입
     * @return 직렬화에 사용된 원본 객체 데이터 (data)
     */
    public static <T> T save(String filePath, T data) {
        // Closing the outer stream also closes the GZIP and file streams, which writes the GZIP
        // trailer. An IOException is swallowed and can leave a partial file. data is returned
        // either way, so callers can chain the call.
        try (BukkitObjectOutputStream out =
                new BukkitObjectOutputStream(new GZIPOutputStream(new FileOutputStream(filePath)))) {
            out.writeObject(data);
        } catch (IOException ignored) {
        }
        return data;
    }

    /**
     * 지정된 파일에서 객체를 로드하여 역직렬화한다. 파일이 없으면 Supplier 로부터
     * 기본값을 생성하여 파일에 저장한 후 반환하고, 로드 중 오류 발생 시 기존 파일은
     * 유지한 채 기본값을 반환한다.
     *
     * @param filePath        직렬화된 데이터를 로드할 대상 파일 경로
     * @param defaultSupplier 로드 실패 시 사용할 기본값을 제공하는 Supplier
     * @param <T>             로드할 객체의 타입
     * @return 로드 성공 시 로드된 객체, 실패 시 Supplier 가 제공한 기본값
     */
    @SuppressWarnings("unchecked")
    public static <T> T loadOrCreate(String filePath, Supplier<T> defaultSupplier) {
        try (BukkitObjectInputStream in =
                new BukkitObjectInputStream(new GZIPInputStream(new FileInputStream(filePath)))) {
            // Because of erasure this cast is not checked here. A wrong stored type fails with
            // ClassCastException where the caller uses the result.
            T data = (T) in.readObject();
            if (data != null) return data;
            // 로드 성공했지만 데이터가 null 인 경우, default 로 진행
        } catch (FileNotFoundException ignored) {
            // 파일 없음. default 로 폴백.
        } catch (Throwable ignored) {
            // 손상 등. 기존 파일은 유지하고 default 만 반환.
            return defaultSupplier.get();
        }
        // A missing file, or one holding null, is written at filePath with a fresh default.
        return save(filePath, defaultSupplier.get());
    }
}
