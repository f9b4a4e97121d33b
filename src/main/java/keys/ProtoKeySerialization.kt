package keys

import com.google.crypto.tink.shaded.protobuf.ByteString
import proto.OutputPrefixType

/** A key as stored: its type URL, the serialized proto key and how its output is prefixed. */
class ProtoKeySerialization(
    @JvmField val typeUrl: String,
    @JvmField val value: ByteString,
    @JvmField val outputPrefixType: OutputPrefixType,
    @JvmField val idRequirement: Int?
)
