package app.compose

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyAccessorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SimpleFunctionDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.BuiltinMethodsWithDifferentJvmName
import kotlin.reflect.jvm.internal.impl.load.java.BuiltinMethodsWithSpecialGenericSignature
import kotlin.reflect.jvm.internal.impl.load.java.BuiltinSpecialProperties
import kotlin.reflect.jvm.internal.impl.load.java.ClassicBuiltinSpecialProperties
import kotlin.reflect.jvm.internal.impl.load.java.SpecialGenericSignatures
import kotlin.reflect.jvm.internal.impl.load.java.descriptors.JavaClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.firstOverridden
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.propertyIfAccessor
import kotlin.reflect.jvm.internal.impl.types.checker.TypeCheckingProcedure

/**
 * Split off ComponentHelpers, where it stood merged: the builtin members that Kotlin renames on the
 * JVM (kotlin-reflect's own descriptor helpers).
 */
object SpecialBuiltinMembers {
	/**
	 * Returns the JVM name of a builtin member that is renamed on the JVM, or null.
	 */
	fun jvmNameOfSpecialMember(descriptor: CallableMemberDescriptor): String? {
		// Only builtin members are looked up; anything else yields null.
		val overridden = if (KotlinBuiltIns.isBuiltIn(descriptor)) renamedBuiltinOverride(descriptor) else null
		// An accessor is mapped to its property so getter and property share one name lookup.
		val member = overridden?.propertyIfAccessor ?: return null
		return when (member) {
			is PropertyDescriptor -> ClassicBuiltinSpecialProperties.getBuiltinSpecialPropertyGetterName(member)
			is SimpleFunctionDescriptor -> BuiltinMethodsWithDifferentJvmName.getJvmName(member)?.asString()
			else -> null
		}
	}

	/**
	 * Returns the first overridden builtin member whose JVM name differs from its Kotlin name, or null.
	 */
	fun renamedBuiltinOverride(descriptor: CallableMemberDescriptor): CallableMemberDescriptor? {
		// Cheap name check first: members whose short name matches no special builtin are
		// rejected before walking the override hierarchy.
		if (descriptor.name !in SpecialGenericSignatures.ORIGINAL_SHORT_NAMES &&
			descriptor.propertyIfAccessor.name !in BuiltinSpecialProperties.SPECIAL_SHORT_NAMES
		) {
			return null
		}
		return when (descriptor) {
			is PropertyDescriptor, is PropertyAccessorDescriptor -> descriptor.firstOverridden {
				ClassicBuiltinSpecialProperties.hasBuiltinSpecialPropertyFqName(it.propertyIfAccessor)
			}
			is SimpleFunctionDescriptor -> descriptor.firstOverridden {
				// The cast holds because firstOverridden only yields overrides of the same
				// kind as the starting function.
				BuiltinMethodsWithDifferentJvmName.isBuiltinFunctionWithDifferentNameInJvm(it as SimpleFunctionDescriptor)
			}
			else -> null
		}
	}

	/**
	 * Returns the renamed builtin override, or else the first overridden builtin with a special generic signature.
	 */
	fun specialBuiltinOverride(descriptor: CallableMemberDescriptor): CallableMemberDescriptor? {
		// A renamed builtin wins over one with a special generic signature.
		renamedBuiltinOverride(descriptor)?.let { return it }
		val name = descriptor.name
		// Without a name matching an erased-parameter builtin, no override can qualify, so the
		// hierarchy walk is skipped.
		if (!with(BuiltinMethodsWithSpecialGenericSignature) { name.sameAsBuiltinMethodWithErasedValueParameters }) {
			return null
		}
		return descriptor.firstOverridden {
			KotlinBuiltIns.isBuiltIn(it) && BuiltinMethodsWithSpecialGenericSignature.getSpecialSignatureInfo(it) != null
		}
	}

	/**
	 * Whether a non-Java superclass of [classDescriptor] is a subtype of the class declaring
	 * [specialCallableDescriptor]; true only if that superclass is not a builtin.
	 */
	fun hasKotlinSuperclassOverriding(
		classDescriptor: ClassDescriptor,
		specialCallableDescriptor: CallableMemberDescriptor
	): Boolean {
		val builtinContainerType =
			(specialCallableDescriptor.containingDeclaration as ClassDescriptor).defaultType
		var superClass = DescriptorUtils.getSuperClassDescriptor(classDescriptor)
		while (superClass != null) {
			// Java superclasses are skipped; only the first non-Java superclass that reaches
			// the builtin's container decides the result.
			if (superClass !is JavaClassDescriptor) {
				if (TypeCheckingProcedure.findCorrespondingSupertype(superClass.defaultType, builtinContainerType) != null) {
					// The first match ends the search: a builtin there gives false, any other
					// class gives true.
					return !KotlinBuiltIns.isBuiltIn(superClass)
				}
			}
			superClass = DescriptorUtils.getSuperClassDescriptor(superClass)
		}
		return false
	}
}
